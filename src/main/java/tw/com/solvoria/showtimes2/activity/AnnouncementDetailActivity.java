package tw.com.solvoria.showtimes2.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import tw.com.maimai.showtimes.R;
import tw.com.solvoria.showtimes2.models.Article;
import tw.com.solvoria.showtimes2.models.Asset;

public class AnnouncementDetailActivity extends BaseTabHolderActivity {
    /**
     * Set by AnnouncementListActivity just before it starts this screen. Without article the screen
     * closes, while asset may be null.
     */
    public static Article article;
    public static Asset asset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before super.onCreate, because the base class looks up the tab
        // bar views in it.
        setContentView(R.layout.activity_announcement_detail);
        super.onCreate(savedInstanceState);
        // Set by the screen that opened this one, and gone when the process has been restarted.
        if (article == null) {
            finish();
            return;
        }
        setTitle(R.string.announcements);

        TextView titleTextView = findView(R.id.title_textview);
        titleTextView.setText(article.title);
        TextView detailTextView = findView(R.id.detail_textview);
        detailTextView.setText(Html.fromHtml(article.html).toString());

        ImageView imageView = findView(R.id.imageview);
        // With no asset the image view is left as the layout defines it.
        if (asset != null) {
            ImageLoader.getInstance().displayImage(asset.url, imageView);
        }
    }
}
