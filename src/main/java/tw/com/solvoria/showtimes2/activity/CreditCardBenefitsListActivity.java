/*
 * Lists credit card deals by card name, each with an image, and opens a deal's detail screen on
 * tap. The deals arrive through the static benefits array. Each time a row is drawn, its deal's
 * asset ids are requested. The returned assets are stored under the row's position in
 * assetsByDealIndex. A tap reads that map and passes the first asset, if any, together with the
 * deal to CreditCardBenefitDetailActivity.
 */
package tw.com.solvoria.showtimes2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import tw.com.maimai.showtimes.R;
import tw.com.solvoria.showtimes2.adapter.BaseListAdapter;
import tw.com.solvoria.showtimes2.api.ApiCallback;
import tw.com.solvoria.showtimes2.api.ShowtimesAPI;
import tw.com.solvoria.showtimes2.models.Asset;
import tw.com.solvoria.showtimes2.models.Corporation;

public class CreditCardBenefitsListActivity extends BaseTabHolderActivity {

    /**
     * Assets per list position, filled asynchronously by getView. A position is absent until its
     * request succeeds with at least one asset.
     */
    private HashMap<Integer, Asset[]> assetsByDealIndex = new HashMap<>();

    // input parameters
    public static Corporation.CreditCardDeal[] benefits;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tab_holder_listview);

        super.onCreate(savedInstanceState);
        // Set by the screen that opened this one, and gone when the process has been restarted.
        if (benefits == null) {
            finish();
            return;
        }

        setTitle(R.string.credit_card_deals);

        ListView listView = this.findView(R.id.listview);
        final CreditCardDealListAdapter listAdapter = new CreditCardDealListAdapter(benefits);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Asset[] assets = CreditCardBenefitsListActivity.this.assetsByDealIndex.get(position);

                // A position with no entry yet, or with an empty one, passes a null asset, which
                // leaves the detail image empty.
                CreditCardBenefitDetailActivity.asset = assets == null || assets.length <= 0? null : assets[0];
                CreditCardBenefitDetailActivity.deal = listAdapter.getObject(position);

                Intent it = new Intent(self, CreditCardBenefitDetailActivity.class);
                startActivity(it);
            }
        });
    }

    private class CreditCardDealListAdapter extends BaseListAdapter<Corporation.CreditCardDeal> {
        public CreditCardDealListAdapter(Corporation.CreditCardDeal[] items) {
            super(items);
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder vh;
            if (view == null) {
                View itemView = inflater.inflate(R.layout.listview_item_title, parent, false);
                vh = new ViewHolder();
                vh.view = itemView;
                vh.titleTextView = itemView.findViewById(R.id.title_textview);
                vh.imageView = itemView.findViewById(R.id.imageview);

                itemView.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }

            Corporation.CreditCardDeal d = getObject(position);
            vh.titleTextView.setText(d.creditCardName);

            // Clears the image first, so a recycled row does not show the previous deal's picture
            // while its own request is pending.
            vh.imageView.setImageDrawable(null);

            // Stamps the holder with the position it now shows, so the async callback can tell
            // whether the row still belongs to this deal.
            vh.id = position;
            final ViewHolder holder = vh;

            // Copies the deal's asset ids into a boxed Integer array, the type listAssetsWithIds
            // takes.
            Integer[] assetIds = new Integer[d.assetIds.length];
            for (int j = 0; j < d.assetIds.length; j++) assetIds[j] = d.assetIds[j];

            // A request is made every time the row is bound, including when scrolling back to it.
            // Each success overwrites the map entry for that position.
            ShowtimesAPI.getInstance().listAssetsWithIds(assetIds, new ApiCallback<Asset[]>() {
                @Override
                public void onSuccess(Asset[] response) {
                    // With no assets nothing is stored, so a tap passes a null asset and the row
                    // stays without an image.
                    if (response.length == 0) return;

                    assetsByDealIndex.put(position, response);
                    // the row may have been recycled for another deal meanwhile
                    if (position == holder.id)
                        ImageLoader.getInstance().displayImage(
                                response[0].url, holder.imageView);
                }
            });

            return vh.view;
        }

        private class ViewHolder {
            View view;
            ImageView imageView;
            TextView titleTextView;
            /**
             * Position the row was last bound to, compared in the asset callback.
             */
            int id;
        }
    }
}
