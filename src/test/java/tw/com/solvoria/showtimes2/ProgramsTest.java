/*
 * Checks the program listing screen and the detail screen it opens. The popular and upcoming tabs
 * fill one list with different programs. A program's detail screen shows its titles, rating and
 * rating colour, genre labels, running time, release date, people, synopsis and cover image.
 */
package tw.com.solvoria.showtimes2;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import tw.com.maimai.showtimes.R;
import tw.com.solvoria.showtimes2.activity.ProgramDetailActivity;
import tw.com.solvoria.showtimes2.activity.ProgramListingDashboardActivity;

public class ProgramsTest extends AppTestBase {

    @Test
    public void programListingSwitchesBetweenPopularAndUpcoming() throws Exception {
        ProgramListingDashboardActivity listing = launch(ProgramListingDashboardActivity.class);
        ListView list = list(listing);
        assertEquals(asList("星際旅程", "家的溫度"), titles(list));

        // The second tab refills the same ListView rather than replacing it, so list still points
        // at the visible list after the click. The tab also takes its highlighted image.
        listing.findViewById(R.id.tab2_imageview).performClick();
        assertEquals(asList("夜半驚魂", "海底大冒險"), titles(list));
        assertEquals(R.drawable.btn_upcoming_2_of_2_over, imageOf(listing.findViewById(R.id.tab2_imageview)));
        // Row 1 of the upcoming list must open a detail screen titled with that program's name.
        click(list, 1);
        ProgramDetailActivity detail = next(listing);
        assertEquals("海底大冒險", detail.getTitle());
    }

    @Test
    public void programDetailShowsTheProgram() throws Exception {
        ProgramListingDashboardActivity listing = launch(ProgramListingDashboardActivity.class);
        click(list(listing), 0);
        ProgramDetailActivity detail = next(listing);
        View screen = detail.getWindow().getDecorView();

        assertEquals("星際旅程", text(screen, R.id.title_textview));
        assertEquals("Star Voyage", text(screen, R.id.name_alternative_textview));
        assertEquals("輔12級", text(screen, R.id.rating_textview));
        // The rating background must be 0xffff6c00, the colour ModelsTest expects for PG12 and
        // PG15.
        assertEquals(0xffff6c00, ((ColorDrawable) screen.findViewById(R.id.rating_textview).getBackground()).getColor());
        LinearLayout genres = screen.findViewById(R.id.genres_holder);
        List<String> labels = new ArrayList<>();
        // Each genre is its own TextView child of genres_holder, already turned from a key into
        // its label, in the order asserted below.
        for (int i = 0; i < genres.getChildCount(); i++) labels.add(((TextView) genres.getChildAt(i)).getText().toString());
        assertEquals(asList("科幻", "冒險"), labels);
        assertEquals("片長：128 分鐘", text(screen, R.id.duration_textview));
        // The expected release date is 20 days before now, with 20 × 24 × 3600 × 1000 milliseconds
        // subtracted from the current time and then formatted as yyyy/MM/dd.
        String availableAt = new SimpleDateFormat("yyyy/MM/dd").format(new Date(new Date().getTime() - 20 * 24 * 3600 * 1000L));
        assertEquals("上映日期：" + availableAt, text(screen, R.id.date_textview));
        assertEquals("林遠航", text(screen, R.id.directors_textview));
        assertEquals("陳星, 王月", text(screen, R.id.actors_textview));
        assertEquals("一支探險隊穿越星門，尋找人類的新家園。", text(screen, R.id.detail_textview));
        ImageView cover = screen.findViewById(R.id.imageview);
        // The cover image arrives later, so the test ends only once the ImageView has a drawable.
        await(() -> cover.getDrawable() != null);
    }
}
