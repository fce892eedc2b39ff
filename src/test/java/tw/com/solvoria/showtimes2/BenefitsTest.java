/*
 * Walks the benefits screens: the dashboard's two rows, the corporation list leading to
 * credit-card deals and their detail, and the announcement list and its detail. Each step launches
 * a screen, waits for its list, clicks a row and opens the started intent with next. It then
 * checks titles, texts, dates and that images arrive.
 */
package tw.com.solvoria.showtimes2;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

import tw.com.maimai.showtimes.R;
import tw.com.solvoria.showtimes2.activity.AnnouncementDetailActivity;
import tw.com.solvoria.showtimes2.activity.AnnouncementListActivity;
import tw.com.solvoria.showtimes2.activity.BenefitCorporationListActivity;
import tw.com.solvoria.showtimes2.activity.BenefitDashboardActivity;
import tw.com.solvoria.showtimes2.activity.CreditCardBenefitDetailActivity;
import tw.com.solvoria.showtimes2.activity.CreditCardBenefitsListActivity;

public class BenefitsTest extends AppTestBase {

    @Test
    public void benefitsOpenCreditCardDealsAndAnnouncementsWithBackButton() throws Exception {
        BenefitDashboardActivity benefits = launch(BenefitDashboardActivity.class);
        ListView list = list(benefits);
        // Dashboard rows are identified by the drawable resource each shows.
        assertEquals(R.drawable.img_row_credit_card_deals, imageOf(row(list, 0)));
        assertEquals(R.drawable.img_row_announcements, imageOf(row(list, 1)));

        click(list, 0);
        // For this row only the started intent's class is checked; that screen is not opened.
        assertEquals(BenefitCorporationListActivity.class.getName(), shadowOf(benefits).getNextStartedActivity().getComponent().getClassName());
        click(list, 1);
        // next takes the latest started intent, the one from the second click.
        AnnouncementListActivity announcements = next(benefits);
        View back = announcements.findViewById(R.id.navbar_back_imageview);
        assertEquals(View.VISIBLE, back.getVisibility());
        // Marked as not the task root, so the back arrow is expected to finish it.
        shadowOf(announcements).setIsTaskRoot(false);
        back.performClick();
        assertTrue(announcements.isFinishing());
    }

    @Test
    public void creditCardDealsOfACorporationWithTheirImages() throws Exception {
        BenefitCorporationListActivity corporations = launch(BenefitCorporationListActivity.class);
        click(list(corporations), 0);
        CreditCardBenefitsListActivity deals = next(corporations);
        ListView list = list(deals);
        assertEquals(asList("晴空聯名卡", "星辰銀行卡"), titles(list));
        ImageView image = (ImageView) row(list, 0).findViewById(R.id.imageview);
        // Images load off the main thread, so the test waits for the drawable rather than checking
        // it at once.
        await(() -> image.getDrawable() != null);

        click(list, 0);
        CreditCardBenefitDetailActivity detail = next(deals);
        assertEquals("晴空聯名卡", detail.getTitle());
        // The detail text is looked up in the decor view, which holds the whole window.
        assertEquals("平日購票8 折", text(detail.getWindow().getDecorView(), R.id.detail_textview));
        ImageView detailImage = detail.findViewById(R.id.imageview);
        await(() -> detailImage.getDrawable() != null);
    }

    @Test
    public void announcementsListNewsInsideTheirDisplayWindow() throws Exception {
        AnnouncementListActivity announcements = launch(AnnouncementListActivity.class);
        // Launched as the first screen, the back arrow is not shown, unlike when the list is
        // opened from the dashboard.
        assertEquals(View.INVISIBLE, announcements.findViewById(R.id.navbar_back_imageview).getVisibility());
        ListView list = list(announcements);
        // Not the ended, the future or the promo article
        assertEquals(asList("年終感謝祭", "影城營業時間調整"), titles(list));
        View first = row(list, 0);
        // The first announcement is expected to have started three days ago: 3 × 24 × 3600 × 1000
        // = 259,200,000 ms, and the trailing 1000L makes the last multiplication long.
        String started = new SimpleDateFormat("yyyy-MM-dd").format(new Date(new Date().getTime() - 3 * 24 * 3600 * 1000L));
        // Dates print as year-month-day with dashes and are compared to the day only.
        assertEquals(started, text(first, R.id.date_textview));
        ImageView image = first.findViewById(R.id.imageview);
        await(() -> image.getDrawable() != null);

        click(list, 0);
        AnnouncementDetailActivity detail = next(announcements);
        View screen = detail.getWindow().getDecorView();
        assertEquals("年終感謝祭", text(screen, R.id.title_textview));
        assertEquals("全票九折，至月底止", text(screen, R.id.detail_textview));
        ImageView detailImage = screen.findViewById(R.id.imageview);
        await(() -> detailImage.getDrawable() != null);

        // After the process is restarted the article is gone, and the screen closes.
        AnnouncementDetailActivity.article = null;
        // A launch without the static article must end in finish.
        assertTrue(launch(AnnouncementDetailActivity.class).isFinishing());
    }
}
