/*
 * Shows a theater's details from the API's cached corporations, picked by the id passed in the
 * intent, and embeds a local map page in a WebView. The activity itself is exposed to that page's
 * JavaScript as "theater", and its three annotated getters hand over the latitude, longitude and
 * name. When no cached corporation matches the id, neither details nor map are loaded and the map
 * button does nothing.
 */
package tw.com.solvoria.showtimes2.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import tw.com.maimai.showtimes.R;
import tw.com.solvoria.showtimes2.api.ShowtimesAPI;
import tw.com.solvoria.showtimes2.models.Corporation;

public class TheaterDetailActivity extends BaseTabHolderActivity {
    public static final String EP_CORPORATION_ID = "EP_CORPORATION_ID";
    private Corporation corporation;

    // views
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_theater_detail);
        super.onCreate(savedInstanceState);

        setTitle(R.string.theater_information);

        // A missing extra gives 0, which is then looked up like any other id.
        int id = getIntent().getIntExtra(EP_CORPORATION_ID, 0);
        corporation = ShowtimesAPI.getInstance().getCachedCorporationWithId(id);

        if (corporation != null) {
            reloadData();

            // The map page reads the coordinates and the name through the getters below.
            webView = findView(R.id.webview);
            webView.getSettings().setJavaScriptEnabled(true);
            // The interface is added before loadUrl so the object exists when the page's scripts
            // run; only the @JavascriptInterface methods are callable from the page.
            webView.addJavascriptInterface(this, "theater");
            webView.loadUrl("file:///android_asset/map.html");
        }
    }

    /**
     * Takes a View so it can be bound as a click handler; opens the address as a map query in
     * whatever app handles the view intent.
     */
    public void doShowMap(View v) {
        if (corporation == null) {
            return;
        }
        String url = "http://maps.google.com/maps?q="+corporation.address;
        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(it);
    }

    private void reloadData() {
        if (corporation != null) {
            // Only the first asset's image is shown, and only when one exists.
            if (corporation.assets.length > 0) {
                ImageView imageView = findView(R.id.imageview);
                ImageLoader.getInstance().displayImage(corporation.assets[0].url, imageView);
            }

            setTitle(corporation.name);

            TextView titleTextView = findView(R.id.title_textview);
            titleTextView.setText(corporation.name);

            TextView detail1TextView = findView(R.id.detail1_textview);
            detail1TextView.setText(corporation.address);

            TextView detailTextView = findView(R.id.detail_textview);
            detailTextView.setText(TextUtils.join(", ", corporation.phones));

            TextView venueCountTextView = findView(R.id.venue_count_textview);
            venueCountTextView.setText(getString(R.string.venue_count, corporation.meta.venuesCount));

            TextView seatCountTextView = findView(R.id.seat_count_textview);
            seatCountTextView.setText(getString(R.string.seat_count, corporation.meta.seatsCount));

            TextView transitTextView = findView(R.id.transit_textview);
            transitTextView.setText(corporation.meta.transit);

            TextView busTextView = findView(R.id.bus_textview);
            busTextView.setText(corporation.meta.buses);

            TextView featureTextView = findView(R.id.feature_textview);
            // fromHtml(...).toString() drops the markup, leaving the description as plain text.
            featureTextView.setText(Html.fromHtml(corporation.meta.description).toString());
        }
    }

    /**
     * The page can call these only after corporation is non-null, since the interface is added
     * only in that branch.
     */
    @JavascriptInterface
    public double getLat() {
        logger.d("Latitude", corporation.meta.latitude);
        return corporation.meta.latitude;
    }

    @JavascriptInterface
    public double getLng() {
        logger.d("Longitude", corporation.meta.longitude);
        return corporation.meta.longitude;
    }

    @JavascriptInterface
    public String getCorporationTitle() {
        return corporation.name;
    }
}
