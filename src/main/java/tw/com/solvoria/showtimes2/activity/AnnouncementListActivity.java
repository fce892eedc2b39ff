/*
 * Lists the announcements currently in effect and opens one in AnnouncementDetailActivity when
 * tapped. onCreate shows a progress dialog, fetches all articles, keeps only the live "news" ones
 * and hands them to a fresh ArticleListAdapter. Each row, when bound, fetches its image assets,
 * shows the first one and caches the result by article id. The click handler reads that cache to
 * choose the detail screen's image, so a row tapped before its assets arrive opens without one.
 */
package tw.com.solvoria.showtimes2.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import tw.com.maimai.showtimes.R;
import tw.com.solvoria.showtimes2.adapter.BaseListAdapter;
import tw.com.solvoria.showtimes2.api.ApiCallback;
import tw.com.solvoria.showtimes2.api.ShowtimesAPI;
import tw.com.solvoria.showtimes2.models.Article;
import tw.com.solvoria.showtimes2.models.Asset;

public class AnnouncementListActivity extends BaseTabHolderActivity {
    /**
     * Boolean extra. When it is absent or false, the navbar back arrow is hidden, as when the
     * screen is reached from the tab bar.
     */
    public static final String EP_SHOW_BACK_BUTTON = "EP_SHOW_BACK_BUTTON";

    private Article[] articles;
    private ArticleListAdapter listAdapter;
    private ListView listView;
    /**
     * Filled only by the asset callbacks in getView, keyed by article id. An empty response adds
     * no entry.
     */
    private HashMap<Integer, Asset[]> assetsByArticleId = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base classes can find the tab bar and navbar title
        // views in this layout.
        setContentView(R.layout.activity_tab_holder_listview);
        super.onCreate(savedInstanceState);
        setTitle(R.string.announcements);
        if (!getIntent().getBooleanExtra(EP_SHOW_BACK_BUTTON, false)) {
            hideViewWithId(R.id.navbar_back_imageview);
        }
        listView = findView(R.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Article a = listAdapter.getObject(position);
                AnnouncementDetailActivity.article = a;
                // A missing or empty entry leaves the detail screen's asset null, so that screen
                // shows no image.
                Asset[] assets = assetsByArticleId.get(a.id);
                if (assets != null && assets.length > 0) {
                    AnnouncementDetailActivity.asset = assets[0];
                } else {
                    AnnouncementDetailActivity.asset = null;
                }
                Intent it = new Intent(self, AnnouncementDetailActivity.class);
                startActivity(it);
            }
        });
        final ProgressDialog progress = showProgress(R.string.processing);
        ShowtimesAPI.getInstance().listArticles(new ApiCallback<Article[]>() {
            @Override
            public void onResponded() {
                progress.dismiss();
            }

            @Override
            public void onSuccess(Article[] response) {
                ArrayList<Article> filteredArticle = new ArrayList<>();
                Date now = new Date();
                for (Article a : response) {
                    // Keeps an article only if it is in the "news" category, has started and has
                    // not ended; with no end time it never expires. For example, an article that
                    // started yesterday with no end is kept, while one starting tomorrow is
                    // dropped.
                    if (a.category.equals("news") && a.startTime != null && !now.before(a.startTime)
                            && (a.endTime == null || !now.after(a.endTime))) {
                        filteredArticle.add(a);
                    }
                }

                // reloadData swaps in a new adapter over the filtered array instead of updating
                // the old one.
                articles = filteredArticle.toArray(new Article[filteredArticle.size()]);
                reloadData();
            }
        });

    }

    protected void reloadData() {
        listAdapter = new ArticleListAdapter(articles);
        listView.setAdapter(listAdapter);
    }

    private class ArticleListAdapter extends BaseListAdapter<Article> {
        private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        public ArticleListAdapter(Article[] items) {
            super(items);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder vh;
            if (view == null) {
                View v = inflater.inflate(R.layout.listview_item_article, parent, false);
                vh = new ViewHolder();
                vh.view = v;
                vh.dateTextView = v.findViewById(R.id.date_textview);
                vh.titleTextView = v.findViewById(R.id.title_textview);
                vh.imageView = v.findViewById(R.id.imageview);
                v.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }

            final Article a = getObject(position);
            vh.titleTextView.setText(a.title);
            // startTime is never null here, because the filter in onSuccess drops articles without
            // one.
            vh.dateTextView.setText(sdf.format(a.startTime));
            // Clears any picture left by a recycled row before this row's own asset request
            // answers.
            vh.imageView.setImageDrawable(null);
            vh.id = a.id;

            // Boxes each image asset id into the Integer array passed to listAssetsWithIds. An
            // article with no image ids gives an empty array.
            Integer[] assetIds = new Integer[a.imageAssetIds.length];
            for (int j = 0; j < a.imageAssetIds.length; ++j) {
                assetIds[j] = a.imageAssetIds[j];
            }

            final ViewHolder holder = vh;
            // Runs every time a row is bound, including when scrolling brings it back. The latest
            // response overwrites the cache entry.
            ShowtimesAPI.getInstance().listAssetsWithIds(assetIds, new ApiCallback<Asset[]>() {
                @Override
                public void onSuccess(Asset[] response) {
                    if (response.length == 0)
                        return;
                    assetsByArticleId.put(a.id, response);
                    // Check again because vh might be reused already.
                    if (a.id == holder.id) {
                        ImageLoader.getInstance().displayImage(response[0].url, holder.imageView);
                    }
                }
            });

            return vh.view;
        }

        private class ViewHolder {
            TextView dateTextView;
            TextView titleTextView;
            ImageView imageView;
            View view;
            int id;
        }
    }
}
