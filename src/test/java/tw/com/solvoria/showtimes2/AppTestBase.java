/*
 * Base class for the Robolectric tests here. It starts the backend once, on the port in the
 * showtimes.api property and with the data named by backend.data, and keeps the server in a static
 * field across tests until stopBackend clears it. Its helpers launch activities, follow started
 * intents, wait on the main looper, and read rows, texts and images from lists.
 */
package tw.com.solvoria.showtimes2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.URI;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.ShowtimesBackend;
import tw.com.maimai.showtimes.R;

/**
 * Runs the app under Robolectric against the backend stand-in in stubs/, which the build points
 * ShowtimesAPI at through the showtimes.api property.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private static HttpServer backend;

    @Before
    public void startBackend() throws Exception {
        // Started only when no server is running, so a test that stopped it gets a fresh one at
        // the next test.
        if (backend == null) {
            int port = URI.create(System.getProperty("showtimes.api")).getPort();
            backend = ShowtimesBackend.start(port, Paths.get(System.getProperty("backend.data")));
        }
    }

    protected static void stopBackend() {
        backend.stop(0);
        backend = null;
    }

    /** Runs the main looper until the condition holds, while the backend answers. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            // Gives up after 1000 rounds of 10 ms, roughly ten seconds.
            assertTrue("timed out", i < 1000);
            Thread.sleep(10);
            // Idling runs whatever has been posted to the main looper, such as request callbacks.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static <T extends Activity> T launch(Class<T> cls) {
        // setup drives the activity through create, start and resume.
        return Robolectric.buildActivity(cls).setup().get();
    }

    /** Launches the activity that `from` started last, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws Exception {
        Intent it = shadowOf(from).getNextStartedActivity();
        Class<T> cls = (Class<T>) Class.forName(it.getComponent().getClassName());
        // The intent is passed on so the new activity sees the extras its starter put in.
        return Robolectric.buildActivity(cls, it).setup().get();
    }

    /** The activity's list, once it holds rows. */
    public static ListView list(Activity activity) throws InterruptedException {
        ListView list = activity.findViewById(R.id.listview);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    public static View row(ListView list, int position) {
        // A null convertView makes the adapter build a new row rather than reuse one.
        return list.getAdapter().getView(position, null, list);
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The title of each row. */
    public static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) titles.add(text(row(list, i), R.id.title_textview));
        return titles;
    }

    /** The resource an image view shows. */
    public static int imageOf(View view) {
        // Returns the resource id the drawable was built from, so this only works for images set
        // from resources.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    public static void click(ListView list, int position) {
        // The row's position doubles as its id, matching BaseListAdapter's getItemId.
        list.performItemClick(row(list, position), position, position);
    }
}
