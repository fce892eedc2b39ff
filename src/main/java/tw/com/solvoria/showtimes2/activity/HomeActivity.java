/*
 * Shows the store's banners as a one-column list of images once the API answers. onCreate marks
 * tab 1, sets the layout, hides the back arrow and requests the banners behind a progress dialog.
 * The callback closes the dialog on any answer and, on success, hands the array to
 * BannerListAdapter, whose getView reuses rows through a ViewHolder kept in each row's tag.
 */
package tw.com.solvoria.showtimes2.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import tw.com.maimai.showtimes.R;
import tw.com.solvoria.showtimes2.adapter.BaseListAdapter;
import tw.com.solvoria.showtimes2.api.ApiCallback;
import tw.com.solvoria.showtimes2.api.ShowtimesAPI;
import tw.com.solvoria.showtimes2.models.Store;

/**
 * Launcher and first tab. It lists the store's slider banners, one image per row.
 */
public class HomeActivity extends BaseTabHolderActivity {

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned, like the layout, before the base class's onCreate runs.
        activeTabTag = 1;
        setContentView(R.layout.activity_tab_holder_listview);
        super.onCreate(savedInstanceState);

        hideViewWithId(R.id.navbar_back_imageview);
        setTitle(R.string.app_name);

        listView = findView(R.id.listview);

        final ProgressDialog progress = showProgress(R.string.processing);
        ShowtimesAPI.getInstance().listBanners(new ApiCallback<Store.Banner[]>() {
            @Override
            public void onResponded() {
                progress.dismiss();
            }

            @Override
            public void onSuccess(Store.Banner[] banners) {
                // A new adapter wraps the returned array as is; if the request does not succeed,
                // no adapter is set and the list stays empty.
                listView.setAdapter(new BannerListAdapter(banners));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back on Home leaves the app. The base class would start Home again from the task root.
        finish();
    }

    private class BannerListAdapter extends BaseListAdapter<Store.Banner> {
        public BannerListAdapter(Store.Banner[] items) {
            super(items);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder vh;
            // A null view means there is no row to recycle, so one is inflated and its holder is
            // stored in its tag for later calls.
            if (view == null) {
                View v = inflater.inflate(R.layout.film_introduction_list, parent, false);
                vh = new ViewHolder();
                vh.view = v;
                vh.imageView = v.findViewById(R.id.imageview);
                v.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }

            Store.Banner banner = getObject(position);
            // A banner whose asset did not arrive shows an empty row.
            vh.imageView.setImageDrawable(null);
            if (banner.asset != null) {
                ImageLoader.getInstance().displayImage(banner.asset.url, vh.imageView);
            }
            // Returns the holder's root view, which is the recycled view itself when one was
            // passed in.
            return vh.view;
        }

        private class ViewHolder {
            ImageView imageView;
            View view;
        }
    }
}
