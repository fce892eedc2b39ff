/*
 * Reuses the parent's corporation list as the ticket price tab; tapping a corporation opens its
 * ticket-type web page in whatever app handles the view intent.
 */
package tw.com.solvoria.showtimes2.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.Locale;

import tw.com.maimai.showtimes.R;
import tw.com.solvoria.showtimes2.models.Corporation;

public class TicketPriceCorporationListActivity extends CorporationListingActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tab_holder_listview);
        super.onCreate(savedInstanceState);

        hideViewWithId(R.id.navbar_back_imageview);

        setTitle(R.string.ticket_prices_information);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped corporation is read from the adapter by position.
                Corporation corporation = listAdapter.getObject(position);

                String format = "https://www.movietimes.example/corporations/%d/ticketTypes";
                // Locale.US keeps the digits from %d in ASCII whatever the device locale, so id 12
                // always gives the path segment 12.
                String url = String.format(Locale.US, format, corporation.id);
                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(it);
            }
        });
    }
}
