/*
 * Follows the events query screen through the screens it opens. These are the by-movie and
 * by-theater tabs of one list, the theaters showing a program, the programs at one theater, and
 * the showtime rows for one program at one theater. The showtime screen's events and the detail
 * screen's program are read from static fields on those activity classes after the clicks that
 * open them.
 */
package tw.com.solvoria.showtimes2;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

import tw.com.maimai.showtimes.R;
import tw.com.solvoria.showtimes2.activity.CorporationListingForProgramActivity;
import tw.com.solvoria.showtimes2.activity.EventListingByProgramAndCorporationActivity;
import tw.com.solvoria.showtimes2.activity.EventQueryDashboardActivity;
import tw.com.solvoria.showtimes2.activity.ProgramDetailActivity;
import tw.com.solvoria.showtimes2.activity.ProgramListingForCorporationActivity;
import tw.com.solvoria.showtimes2.models.Event;

/** The events query and the screens it opens. */
public class ShowtimesTest extends AppTestBase {

    @Test
    public void eventsQuerySwitchesBetweenProgramsAndCorporations() throws Exception {
        EventQueryDashboardActivity query = launch(EventQueryDashboardActivity.class);
        ListView list = list(query);
        assertEquals(asList("星際旅程", "家的溫度"), titles(list));

        // Tab 2 refills the same list with corporations in the order 晴空影城, 河岸影城, 山丘劇院, and it
        // takes its highlighted image.
        query.findViewById(R.id.tab2_imageview).performClick();
        assertEquals(asList("晴空影城", "河岸影城", "山丘劇院"), titles(list));
        assertEquals(R.drawable.btn_by_theater_2_of_2_over, imageOf(query.findViewById(R.id.tab2_imageview)));
        click(list, 1);
        // The explicit type argument fixes next's return type, because the result is used directly
        // and gives Java no target type to infer it from.
        assertEquals("河岸影城", this.<ProgramListingForCorporationActivity>next(query).getTitle());

        // Going back to tab 1 restores the programs, and row 1 now opens a
        // CorporationListingForProgramActivity headed by that program.
        query.findViewById(R.id.tab1_imageview).performClick();
        assertEquals(R.drawable.btn_by_movie_1_of_2_over, imageOf(query.findViewById(R.id.tab1_imageview)));
        click(list, 1);
        Activity corporations = next(query);
        assertEquals(CorporationListingForProgramActivity.class, corporations.getClass());
        assertEquals("家的溫度", text(corporations.getWindow().getDecorView(), R.id.title_textview));
    }

    @Test
    public void corporationsShowingAProgramComeHighestSortOrderFirst() throws Exception {
        EventQueryDashboardActivity query = launch(EventQueryDashboardActivity.class);
        click(list(query), 0);
        CorporationListingForProgramActivity corporations = next(query);
        View screen = corporations.getWindow().getDecorView();
        assertEquals("星際旅程", text(screen, R.id.title_textview));
        assertEquals("輔12級", text(screen, R.id.rating_textview));
        assertEquals("陳星, 王月", text(screen, R.id.actors_textview));

        ListView list = list(corporations);
        // The query's theater tab lists 晴空影城 first, but here 河岸影城 comes first, the order the
        // test's name ties to the higher sort order.
        assertEquals(asList("河岸影城", "晴空影城"), titles(list));
        // Row 1 is 晴空影城. Every one of the ten events shown for this program must carry corporation
        // id 1, so the events are limited to that theater.
        click(list, 1);
        EventListingByProgramAndCorporationActivity showtimes = next(corporations);
        assertEquals("星際旅程", showtimes.getTitle());
        assertEquals(10, EventListingByProgramAndCorporationActivity.events.length);
        for (Event e : EventListingByProgramAndCorporationActivity.events) assertEquals(1, e.corporationId);

        ((View) screen.findViewById(R.id.title_textview).getParent().getParent()).performClick();
        // The click goes to the grandparent of the title text, the header holding the program's
        // details. It must open the program detail screen for program id 1.
        assertEquals(ProgramDetailActivity.class.getName(), shadowOf(corporations).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, ProgramDetailActivity.program.id);
    }

    /** Opens the programs at the events query's corporation with this index. */
    private ProgramListingForCorporationActivity programsAt(int index) throws Exception {
        // Each call launches a fresh query screen and switches it to the theater tab before
        // clicking, so the index refers to the theater order.
        EventQueryDashboardActivity query = launch(EventQueryDashboardActivity.class);
        ListView list = list(query);
        query.findViewById(R.id.tab2_imageview).performClick();
        click(list, index);
        return next(query);
    }

    @Test
    public void programsAtACorporationComeHighestSortOrderFirst() throws Exception {
        ProgramListingForCorporationActivity programs = programsAt(0);
        View screen = programs.getWindow().getDecorView();
        // The header shows the theater's name, its address, and its phone numbers joined by a
        // comma and a space.
        assertEquals("晴空影城", text(screen, R.id.title_textview));
        assertEquals("台北市中正區晴空路 100 號", text(screen, R.id.detail1_textview));
        assertEquals("02-2311-0001, 02-2311-0002", text(screen, R.id.detail2_textview));

        ListView list = list(programs);
        // At this theater 家的溫度 comes before 星際旅程, the reverse of the query's by-movie tab.
        assertEquals(asList("家的溫度", "星際旅程"), titles(list));
        click(list, 0);
        EventListingByProgramAndCorporationActivity showtimes = next(programs);
        assertEquals("家的溫度", showtimes.getTitle());
        // 15:50 in 1廳 on each of the two days
        assertEquals(2, EventListingByProgramAndCorporationActivity.events.length);
    }

    @Test
    public void showtimesListARowPerDateRoomAndFormatWithTimesInOrder() throws Exception {
        ProgramListingForCorporationActivity programs = programsAt(0);
        ListView list = list(programs);
        click(list, 1);
        ListView rows = list(next(programs));
        // Two days with two room-and-format pairs each give four rows.
        assertEquals(4, rows.getAdapter().getCount());

        // The business day is the current time minus seven hours, so before 07:00 the first row
        // carries yesterday's date. The second date is one day after the first.
        long businessDay = new Date().getTime() - 7 * 3600 * 1000;
        SimpleDateFormat day = new SimpleDateFormat("MM/dd");
        // Only the first row of each date shows the date; the rows after it hide the date view,
        // which null marks here. A row's times are ascending and separated by single spaces.
        String[][] expected = {
                {day.format(new Date(businessDay)), "1廳 數位", "10:30 13:10 21:40"},
                {null, "2廳 IMAX", "12:00 18:20"},
                {day.format(new Date(businessDay + 24 * 3600 * 1000)), "1廳 數位", "10:30 13:10 21:40"},
                {null, "2廳 IMAX", "12:00 18:20"}};
        for (int i = 0; i < expected.length; i++) {
            View row = row(rows, i);
            View date = row.findViewById(R.id.date_textview);
            // A hidden date must be GONE rather than INVISIBLE, so it takes no space in the row.
            assertEquals(expected[i][0] == null ? View.GONE : View.VISIBLE, date.getVisibility());
            if (expected[i][0] != null) assertEquals(expected[i][0], text(row, R.id.date_textview));
            assertEquals(expected[i][1], text(row, R.id.title_textview));
            assertEquals(expected[i][2], text(row, R.id.detail_textview));
        }
    }
}
