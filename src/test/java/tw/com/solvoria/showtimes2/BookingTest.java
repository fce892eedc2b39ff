/*
 * Covers the quick-book selector and the in-app booking page. The selector's buttons are read once
 * they appear, then each click checks the intent it starts. These are an intent pinned to a
 * browser package, the fallback through a confirm dialog when that browser cannot be started, and
 * the in-app page for the last button.
 */
package tw.com.solvoria.showtimes2;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import tw.com.maimai.showtimes.R;
import tw.com.solvoria.showtimes2.activity.QuickBookActivity;
import tw.com.solvoria.showtimes2.activity.QuickBookTheaterSelectorActivity;

public class BookingTest extends AppTestBase {

    @Test
    public void quickBookOffersTicketingCorporationsInTheStoresOrder() throws Exception {
        QuickBookTheaterSelectorActivity selector = launch(QuickBookTheaterSelectorActivity.class);
        LinearLayout buttons = selector.findViewById(R.id.buttons_holder);
        // The buttons appear only after the data arrives, so the test waits for the first child.
        await(() -> buttons.getChildCount() > 0);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < buttons.getChildCount(); i++) texts.add(((TextView) buttons.getChildAt(i)).getText().toString());
        // The first child is a heading; the corporation buttons follow the store's ticketing
        // order, and the last button comes after them.
        assertEquals(asList("選擇影城", "河岸影城", "晴空影城", "其他影城"), texts);

        buttons.getChildAt(1).performClick();
        Intent chrome = shadowOf(selector).getNextStartedActivity();
        // The first corporation's button starts an intent pinned to one browser package, with the
        // events page for its corporation id as data.
        assertEquals("com.android.chrome", chrome.getPackage());
        assertEquals("http://www.movietimes.example/events?corpId=2", chrome.getDataString());

        // Without Chrome it asks before another browser opens the page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        buttons.getChildAt(2).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Resolution checks are turned off again before confirming, so the unpinned intent can
        // start and be recorded.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the dialog's click handling run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent browser = shadowOf(selector).getNextStartedActivity();
        // The fallback intent names no package, so any browser may take it.
        assertNull(browser.getPackage());
        assertEquals("http://www.movietimes.example/events?corpId=1", browser.getDataString());

        buttons.getChildAt(3).performClick();
        Intent inApp = shadowOf(selector).getNextStartedActivity();
        assertEquals(QuickBookActivity.class.getName(), inApp.getComponent().getClassName());
        // The in-app page gets its address through the EP_URL extra.
        assertEquals("http://m.dingok.com/th9001", inApp.getStringExtra(QuickBookActivity.EP_URL));
    }

    @Test
    public void inAppBookingShowsThePageOfItsUrl() {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), QuickBookActivity.class);
        it.putExtra(QuickBookActivity.EP_URL, "http://booking.example/th1");
        // Built with the intent so onCreate can read EP_URL from it.
        QuickBookActivity booking = Robolectric.buildActivity(QuickBookActivity.class, it).setup().get();
        WebView page = booking.findViewById(R.id.webview);
        assertEquals("http://booking.example/th1", shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());
        assertTrue(shadowOf(page).getWebViewClient() != null);

        booking.findViewById(R.id.navbar_back_imageview).performClick();
        // Clicking the back arrow must end the screen.
        assertTrue(booking.isFinishing());
    }
}
