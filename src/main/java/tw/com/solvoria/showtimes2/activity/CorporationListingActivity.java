/*
 * Base for screens that list corporations. onCreate fetches them from the API behind a progress
 * dialog, unless the array is already set, and reloadData binds them to a new
 * CorporationListAdapter. Subclasses set their layout, which must contain the list view, before
 * calling super.onCreate, and add their own click handling on listView and listAdapter.
 */
package tw.com.solvoria.showtimes2.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import tw.com.maimai.showtimes.R;
import tw.com.solvoria.showtimes2.adapter.BaseListAdapter;
import tw.com.solvoria.showtimes2.api.ApiCallback;
import tw.com.solvoria.showtimes2.api.ShowtimesAPI;
import tw.com.solvoria.showtimes2.models.Corporation;

public class CorporationListingActivity extends BaseTabHolderActivity {
    protected Corporation[] corporations;
    protected CorporationListAdapter listAdapter;
    protected ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = findView(R.id.listview);
        // A fresh instance starts with this null, so the list is fetched unless a subclass fills
        // the array before calling super.onCreate.
        if (corporations == null) {
            final ProgressDialog progress = self.showProgress(R.string.processing);
            ShowtimesAPI.getInstance().listCorporations(new ApiCallback<Corporation[]>() {
                @Override
                public void onResponded() {
                    super.onResponded();
                    progress.dismiss();
                }

                @Override
                public void onSuccess(Corporation[] corporations) {
                    // Stores on the activity, not on the callback parameter of the same name.
                    CorporationListingActivity.this.corporations = corporations;
                    reloadData();
                }
            });
        } else {
            reloadData();
        }
    }

    protected void reloadData() {
        // Each call replaces the adapter, so subclasses must read listAdapter when a click happens
        // rather than keep an older one.
        listAdapter = new CorporationListAdapter(corporations);
        listView.setAdapter(listAdapter);
    }

    protected class CorporationListAdapter extends BaseListAdapter<Corporation> {
        CorporationListAdapter(Corporation[] corporations) {
            super(corporations);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder vh;
            if (view == null) {
                View v = inflater.inflate(R.layout.listview_item, parent, false);
                vh = new ViewHolder();
                vh.view = v;
                vh.titleTextView = v.findViewById(R.id.title_textview);
                // The detail1 view holds the address, and the detail view holds the phones.
                vh.addressTextView = v.findViewById(R.id.detail1_textview);
                vh.phoneTextView = v.findViewById(R.id.detail_textview);
                vh.imageView = v.findViewById(R.id.imageview);
                v.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }

            Corporation c = getObject(position);
            vh.titleTextView.setText(c.name);
            // Joins the phone numbers with a comma and a space, so {"A", "B"} shows "A, B".
            vh.phoneTextView.setText(TextUtils.join(", ", c.phones));
            vh.addressTextView.setText(c.address);

            // Without an asset the image is cleared, so a recycled row does not keep another
            // corporation's picture.
            if (c.assets.length > 0) {
                ImageLoader.getInstance().displayImage(c.assets[0].url, vh.imageView);
            } else {
                vh.imageView.setImageDrawable(null);
            }

            return vh.view;
        }

        private class ViewHolder {
            TextView titleTextView;
            TextView phoneTextView;
            TextView addressTextView;
            ImageView imageView;
            View view;
        }
    }
}
