/*
 * Drives the home screen under Robolectric in two tests. The first launches HomeActivity with the
 * package's launcher intent, checks its banner list, and checks that back only finishes it. The
 * second clicks the primary and secondary tabs. It checks the highlighted tab images, how the
 * secondary bar's visibility survives a pause and resume, and the activity or web address each tab
 * starts. Started intents are read from the activity's Robolectric shadow, and each read consumes
 * one intent.
 */
package tw.com.solvoria.showtimes2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import tw.com.maimai.showtimes.R;
import tw.com.solvoria.showtimes2.activity.AnnouncementListActivity;
import tw.com.solvoria.showtimes2.activity.BenefitDashboardActivity;
import tw.com.solvoria.showtimes2.activity.EventQueryDashboardActivity;
import tw.com.solvoria.showtimes2.activity.HomeActivity;
import tw.com.solvoria.showtimes2.activity.ProgramListingDashboardActivity;
import tw.com.solvoria.showtimes2.activity.QuickBookTheaterSelectorActivity;
import tw.com.solvoria.showtimes2.activity.TheaterListActivity;
import tw.com.solvoria.showtimes2.activity.TicketPriceCorporationListActivity;
import tw.com.solvoria.showtimes2.api.ShowtimesAPI;

public class HomeAndTabsTest extends AppTestBase {

    @Test
    public void startShowsTheStoreBannersAndBackLeaves() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The application the runner created must be the same object ShowtimesApplication holds in
        // its static instance field, and the API singleton must exist before any screen starts.
        assertSame(app, ShowtimesApplication.instance);
        assertNotNull(ShowtimesAPI.getInstance());
        // The launcher intent from the package manager is passed in, so HomeActivity starts with
        // the same intent a device launcher would send.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();

        ListView list = list(home);
        // Three banners are expected. The first one's image arrives later, so the test waits on
        // the condition rather than reading the drawable once.
        assertEquals(3, list.getAdapter().getCount());
        ImageView first = (ImageView) row(list, 0);
        await(() -> first.getDrawable() != null);
        // The third banner's asset does not exist.
        assertNull(((ImageView) row(list, 2)).getDrawable());

        // Back on Home must finish it without starting anything. This differs from back on a tab
        // screen, which starts Home, as the end of the next test shows.
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void tabBarOpensTabScreensAndTogglesTheSecondaryBar() throws Exception {
        // The controller is kept so that this same activity can be paused and resumed later.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // Home is tab 1, so tab 1 shows its highlighted (_over) image from the start.
        assertEquals(R.drawable.img_primary_tab_01_over, imageOf(home.findViewById(R.id.primary_tab_bar_tab_1)));

        View bar = home.findViewById(R.id.secondary_tab_bar);
        View tab5 = home.findViewById(R.id.primary_tab_bar_tab_5);
        // Tab 5 opens no screen. Each click toggles the secondary bar between INVISIBLE and
        // VISIBLE, and tab 5 is highlighted while the bar shows.
        assertEquals(View.INVISIBLE, bar.getVisibility());
        tab5.performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(R.drawable.img_primary_tab_05_over, imageOf(tab5));
        tab5.performClick();
        assertEquals(View.INVISIBLE, bar.getVisibility());
        // Leaving the screen hides the bar, and tab 5 shows it again on return.
        tab5.performClick();
        // A pause and resume with the bar open must hide it and reset tab 5's image, so the next
        // click shows the bar again instead of hiding it.
        controller.pause().resume();
        assertEquals(View.INVISIBLE, bar.getVisibility());
        assertEquals(R.drawable.img_primary_tab_05, imageOf(tab5));
        tab5.performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());

        // Each pair is a view tag and the activity its click must start. The tags are strings, and
        // findViewWithTag searches the whole window, including the secondary bar left visible by
        // the last click above.
        Object[][] tabs = {{"2", EventQueryDashboardActivity.class}, {"3", QuickBookTheaterSelectorActivity.class},
                {"4", BenefitDashboardActivity.class}, {"11", TheaterListActivity.class},
                {"12", ProgramListingDashboardActivity.class}, {"14", TicketPriceCorporationListActivity.class},
                {"15", AnnouncementListActivity.class}, {"1", HomeActivity.class}};
        for (Object[] tab : tabs) {
            home.getWindow().getDecorView().findViewWithTag(tab[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent its own click started.
            Intent it = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) tab[1]).getName(), it.getComponent().getClassName());
        }
        // Tag 13 starts a web address instead of an activity, so its intent is checked by its data
        // string.
        home.getWindow().getDecorView().findViewWithTag("13").performClick();
        assertEquals("https://www.facebook.com/samplemovietheater?fref=ts", shadowOf(home).getNextStartedActivity().getDataString());

        // The opened tab is highlighted, and back on it puts Home in its place.
        home.findViewById(R.id.primary_tab_bar_tab_4).performClick();
        // The benefits screen started by the tab-4 click must highlight its own tab. Back there
        // starts Home and also finishes the benefits screen.
        Activity benefits = next(home);
        assertEquals(R.drawable.img_primary_tab_04_over, imageOf(benefits.findViewById(R.id.primary_tab_bar_tab_4)));
        benefits.onBackPressed();
        assertEquals(HomeActivity.class.getName(), shadowOf(benefits).getNextStartedActivity().getComponent().getClassName());
        assertTrue(benefits.isFinishing());
    }
}
