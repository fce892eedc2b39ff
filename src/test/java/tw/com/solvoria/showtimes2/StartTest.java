package tw.com.solvoria.showtimes2;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Test;

import tw.com.solvoria.showtimes2.activity.HomeActivity;

public class StartTest extends AppTestBase {
    @Test
    public void homeShowsBanners() throws Exception {
        HomeActivity home = launch(HomeActivity.class);
        ListView list = list(home);
        assertEquals(3, list.getAdapter().getCount());
    }
}
