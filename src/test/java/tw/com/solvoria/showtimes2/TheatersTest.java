/*
 * Checks the theater detail screen reached from the theater list, with its map button and embedded
 * map page. It also checks the ticket price list, whose rows open a web address instead of an
 * activity.
 */
package tw.com.solvoria.showtimes2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.Test;

import tw.com.maimai.showtimes.R;
import tw.com.solvoria.showtimes2.activity.TheaterDetailActivity;
import tw.com.solvoria.showtimes2.activity.TheaterListActivity;
import tw.com.solvoria.showtimes2.activity.TicketPriceCorporationListActivity;

public class TheatersTest extends AppTestBase {

    @Test
    public void theaterDetailShowsTheCorporationAndItsMap() throws Exception {
        TheaterListActivity theaters = launch(TheaterListActivity.class);
        click(list(theaters), 0);
        TheaterDetailActivity detail = next(theaters);
        View screen = detail.getWindow().getDecorView();
        assertEquals("晴空影城", text(screen, R.id.title_textview));
        assertEquals("台北市中正區晴空路 100 號", text(screen, R.id.detail1_textview));
        // The detail screen puts the phone numbers in detail_textview, whereas the header of the
        // programs-at-a-theater screen puts the same text in detail2_textview.
        assertEquals("02-2311-0001, 02-2311-0002", text(screen, R.id.detail_textview));
        // The room and seat counts are shown with their labels, as in 影廳數：7.
        assertEquals("影廳數：7", text(screen, R.id.venue_count_textview));
        assertEquals("座位數：1280", text(screen, R.id.seat_count_textview));
        assertEquals("捷運台北車站 6 號出口步行 5 分鐘", text(screen, R.id.transit_textview));
        assertEquals("0東、20、22", text(screen, R.id.bus_textview));
        assertEquals("全廳數位放映，設有 IMAX 廳", text(screen, R.id.feature_textview));

        ArrayList<View> mapButton = new ArrayList<>();
        // The map button is found by its visible text 地圖. FIND_VIEWS_WITH_TEXT collects every view
        // whose text contains it, and the first one is clicked.
        screen.findViewsWithText(mapButton, "地圖", View.FIND_VIEWS_WITH_TEXT);
        mapButton.get(0).performClick();
        Intent map = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The expected data string holds the address in the q parameter as plain text, spaces and
        // Chinese characters included.
        assertEquals("http://maps.google.com/maps?q=台北市中正區晴空路 100 號", map.getDataString());

        // The map page reads the name and the coordinates through the JavaScript interface.
        WebView page = detail.findViewById(R.id.webview);
        // JavaScript must be on, and the activity itself must be registered under the name
        // theater, because map.html calls theater.getLat(), theater.getLng() and
        // theater.getCorporationTitle().
        assertTrue(page.getSettings().getJavaScriptEnabled());
        assertEquals("file:///android_asset/map.html", shadowOf(page).getLastLoadedUrl());
        assertSame(detail, shadowOf(page).getJavascriptInterface("theater"));
        // A delta of 0 requires the exact double values.
        assertEquals(25.0418, detail.getLat(), 0);
        assertEquals(121.5079, detail.getLng(), 0);
        assertEquals("晴空影城", detail.getCorporationTitle());
        // Reading the asset ties the page to the three getter names, so renaming a getter in
        // either the page or the activity makes this assertion fail.
        try (InputStream in = detail.getAssets().open("map.html")) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html.contains("theater.getLat()") && html.contains("theater.getLng()")
                    && html.contains("theater.getCorporationTitle()"));
        }
    }

    @Test
    public void ticketPricesOpenTheCorporationsTicketTypes() throws Exception {
        TicketPriceCorporationListActivity prices = launch(TicketPriceCorporationListActivity.class);
        ListView list = list(prices);
        // Row 1's intent must carry corporation id 2 in its ticket-types address.
        click(list, 1);
        Intent page = shadowOf(prices).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.movietimes.example/corporations/2/ticketTypes", page.getDataString());
    }
}
