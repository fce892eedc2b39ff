/*
 * Unit-tests model logic without any screen. It covers Program's rating labels and colours for
 * codes in either case, genre-key labels, and DatedVenueFormat's equality, hash code and ordering,
 * which depend on start time, venue and format.
 */
package tw.com.solvoria.showtimes2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tw.com.solvoria.showtimes2.models.DatedVenueFormat;
import tw.com.solvoria.showtimes2.models.Program;
import tw.com.solvoria.showtimes2.models.Venue;

/**
 * Color.parseColor is Android framework code, so this test needs Robolectric's runner even though
 * no activity starts.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

    @Test
    public void ratingsHaveLabelsAndColoursWhateverTheirCase() {
        // Each row is a code, a label and a colour. Lower-case codes such as g and pg12 must match
        // as upper-case ones do, and PG12 and PG15 share one colour. Both an unlisted code (nc17)
        // and null fall back to 待確認 and the same grey.
        String[][] ratings = {{"g", "普遍級", "#ff3a931e"}, {"P", "保護級", "#ff1f5091"}, {"pg12", "輔12級", "#ffff6c00"},
                {"PG15", "輔15級", "#ffff6c00"}, {"r", "限制級", "#ffc11f12"}, {"nc17", "待確認", "#ff333333"},
                {null, "待確認", "#ff333333"}};
        for (String[] rating : ratings) {
            Program program = new Program();
            program.rating = rating[0];
            assertEquals(rating[1], program.getHumanizedRatingText());
            assertEquals(Color.parseColor(rating[2]), program.getRatingColor());
        }
    }

    @Test
    public void genresHaveLabelsAndUnknownOnesStay() {
        // The hyphenated and the spaced forms of science fiction map to one label. A key in
        // another case (Action) has no match and comes back unchanged.
        assertEquals("動作", Program.humanizeGenreKey("action"));
        assertEquals("科幻", Program.humanizeGenreKey("science-fiction"));
        assertEquals("科幻", Program.humanizeGenreKey("science fiction"));
        assertEquals("西部片", Program.humanizeGenreKey("western"));
        assertEquals("Action", Program.humanizeGenreKey("Action"));
    }

    /**
     * Sets only id and roomIndex, the two venue fields the DatedVenueFormat tests vary.
     */
    private static Venue venue(int id, int roomIndex) {
        Venue venue = new Venue();
        venue.id = id;
        venue.roomIndex = roomIndex;
        return venue;
    }

    @Test
    public void datedVenueFormatsAreEqualOnTimeVenueAndFormat() {
        // Equality uses the venue's id, not its roomIndex. a and same differ only in roomIndex (1
        // against 9), yet they must be equal with equal hash codes. Changing the time, the venue
        // id or the format makes them unequal.
        DatedVenueFormat a = new DatedVenueFormat(new Date(1000), venue(1, 1), "IMAX");
        DatedVenueFormat same = new DatedVenueFormat(new Date(1000), venue(1, 9), "IMAX");
        assertEquals(a, same);
        assertEquals(a.hashCode(), same.hashCode());
        assertNotEquals(a, new DatedVenueFormat(new Date(2000), venue(1, 1), "IMAX"));
        assertNotEquals(a, new DatedVenueFormat(new Date(1000), venue(2, 1), "IMAX"));
        assertNotEquals(a, new DatedVenueFormat(new Date(1000), venue(1, 1), "數位"));
    }

    @Test
    public void datedVenueFormatsSortByTimeThenRoomThenFormat() {
        // The expected order is time first, then room index, then format. early (1000 ms) comes
        // before every show at 2000 ms despite its room 5, room 2 comes before room 3, and within
        // room 3, IMAX comes before 數位.
        DatedVenueFormat early = new DatedVenueFormat(new Date(1000), venue(5, 5), "數位");
        DatedVenueFormat room2 = new DatedVenueFormat(new Date(2000), venue(2, 2), "數位");
        DatedVenueFormat room3 = new DatedVenueFormat(new Date(2000), venue(3, 3), "IMAX");
        DatedVenueFormat room3Later = new DatedVenueFormat(new Date(2000), venue(3, 3), "數位");
        assertTrue(early.compareTo(room2) < 0);
        assertTrue(room2.compareTo(room3) < 0);
        assertTrue(room3.compareTo(room3Later) < 0);
        assertTrue(room3Later.compareTo(early) > 0);
        // compareTo looks at roomIndex, not the venue id, so venues 3 and 4 that share room index
        // 3 compare as 0, while equals above looks at the id.
        assertEquals(0, room3.compareTo(new DatedVenueFormat(new Date(2000), venue(4, 3), "IMAX")));
    }
}
