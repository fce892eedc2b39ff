/*
 * Reuses the parent's corporation list as the theater tab and opens the detail screen for the
 * tapped corporation.
 */
package tw.com.solvoria.showtimes2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import tw.com.maimai.showtimes.R;

public class TheaterListActivity extends CorporationListingActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tab_holder_listview);
        super.onCreate(savedInstanceState);

        setTitle(R.string.theater_information);
        hideViewWithId(R.id.navbar_back_imageview);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                Intent it = new Intent(self, TheaterDetailActivity.class);
                // Only the id is sent; the detail screen looks the corporation up again in the API
                // cache, so it must be there.
                it.putExtra(TheaterDetailActivity.EP_CORPORATION_ID, corporations[index].id);
                startActivity(it);
            }
        });
    }
}
