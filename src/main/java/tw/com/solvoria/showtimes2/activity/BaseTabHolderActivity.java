/*
 * Base for screens that carry the primary tab bar and a secondary bar toggled by tab 5. A static
 * activeTabTag, shared across screens, records the last selected tab. onCreate highlights tabs 1
 * to 4 from it, so a screen that sets it must do so before this onCreate runs. Tab buttons route
 * through didClickTabBarButton, which starts the chosen screen in a fresh task and finishes the
 * current one.
 */
package tw.com.solvoria.showtimes2.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import tw.com.maimai.showtimes.R;

public class BaseTabHolderActivity extends BaseActivity {
    /**
     * Tags 1 to 5 are primary tabs and 11 to 15 secondary ones; the starting value 0 matches none
     * of them.
     */
    public static int activeTabTag = 0;
    /**
     * Only tab 5's branch changes this, and onPause resets it.
     */
    private boolean secondaryTabBarVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hidden on every start, matching secondaryTabBarVisible starting false.
        hideViewWithId(R.id.secondary_tab_bar);

        // Secondary tags 11 to 15 highlight nothing, since only tags 1 to 4 have a highlight image
        // here.
        if (activeTabTag == 1) {
            ((ImageView)findView(R.id.primary_tab_bar_tab_1)).setImageResource(R.drawable.img_primary_tab_01_over);
        } else if (activeTabTag == 2) {
            ((ImageView)findView(R.id.primary_tab_bar_tab_2)).setImageResource(R.drawable.img_primary_tab_02_over);
        } else if (activeTabTag == 3) {
            ((ImageView)findView(R.id.primary_tab_bar_tab_3)).setImageResource(R.drawable.img_primary_tab_03_over);
        } else if (activeTabTag == 4) {
            ((ImageView)findView(R.id.primary_tab_bar_tab_4)).setImageResource(R.drawable.img_primary_tab_04_over);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hidden whenever the screen leaves the foreground, the same way tab 5 hides it, so that
        // tab 5 shows it again on return.
        if (secondaryTabBarVisible) didClickTabBarButton(true, 5);
    }

    @Override
    public void onBackPressed() {
        // When this screen is the only one in its task, back opens HomeActivity in its place
        // instead of leaving the app.
        if (isTaskRoot()) {
            Intent it = new Intent(self, HomeActivity.class);
            it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(it);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    protected void didClickTabBarButton(boolean inMainMenu, int button) {
        // Secondary buttons are offset by ten: (false, 3) gives 13, while (true, 3) gives 3.
        int tag = (inMainMenu ? 0 : 1) * 10 + button;
        // Tapping the tab that is already active does nothing. Tab 5 only toggles the secondary
        // bar, so the screen's own tab stays the active one.
        if (tag != activeTabTag) {
            if (tag != 5) activeTabTag = tag;
            // Stays null for tab 5 and for any unknown tag, so nothing is started or finished.
            Intent it = null;
            if (tag == 1) {         // home
                it = new Intent(self, HomeActivity.class);
            } else if (tag == 2) {  // Events
                it = new Intent(this, EventQueryDashboardActivity.class);
            } else if (tag == 3) {  // QuickBookTheaterSelectorActivity
                it = new Intent(self, QuickBookTheaterSelectorActivity.class);
            } else if (tag == 4) {  // Benefits
                it = new Intent(self, BenefitDashboardActivity.class);
            } else if (tag == 5) {  // Toggles the secondary tab bar
                ImageView iv = findView(R.id.primary_tab_bar_tab_5);
                if (secondaryTabBarVisible) {
                    hideViewWithId(R.id.secondary_tab_bar);
                    secondaryTabBarVisible = false;
                    iv.setImageResource(R.drawable.img_primary_tab_05);
                } else {
                    showViewWithId(R.id.secondary_tab_bar);
                    secondaryTabBarVisible = true;
                    iv.setImageResource(R.drawable.img_primary_tab_05_over);
                }
            } else if (tag == 11) { // Theaters
                it = new Intent(self, TheaterListActivity.class);
            } else if (tag == 12) { // Program listing
                it = new Intent(self, ProgramListingDashboardActivity.class);
            } else if (tag == 13) { // FB
                it = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/samplemovietheater?fref=ts"));
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else if (tag == 14) { // Ticket price
                it = new Intent(self, TicketPriceCorporationListActivity.class);
            } else if (tag == 15) { // Articles
                it = new Intent(self, AnnouncementListActivity.class);
            }
            if (it != null) {
                // NEW_TASK with CLEAR_TASK discards the current stack, so the chosen screen
                // becomes the only one. Finishing here and overriding the transition keep the
                // switch instant.
                it.addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_NO_ANIMATION |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(it);
                finish();
                overridePendingTransition(0, 0);
            }
        }
    }

    public void didClickTabBarButton(View v) {
        // The view's tag must be a numeric string. For example, "13" is at least 10, so it becomes
        // (false, 3), which the method above turns back into 13.
        int tag = Integer.parseInt((String) v.getTag());
        didClickTabBarButton(tag < 10, tag % 10);
    }

}
