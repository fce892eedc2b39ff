/*
 * Lists corporations through CorporationListingActivity and, on a tap, opens
 * CreditCardBenefitsListActivity with that corporation's credit card deals.
 */
package tw.com.solvoria.showtimes2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import tw.com.maimai.showtimes.R;
import tw.com.solvoria.showtimes2.models.Corporation;

public class BenefitCorporationListActivity extends CorporationListingActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before super.onCreate, because CorporationListingActivity looks
        // up the list view there.
        setContentView(R.layout.activity_tab_holder_listview);
        super.onCreate(savedInstanceState);
        setTitle(R.string.credit_card_deals);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                Corporation corporation = listAdapter.getObject(index);
                // Passed through a static field on the next screen's class instead of through
                // intent extras.
                CreditCardBenefitsListActivity.benefits = corporation.meta.creditCardDeals;
                Intent it = new Intent(self, CreditCardBenefitsListActivity.class);
                startActivity(it);
            }
        });
    }
}
