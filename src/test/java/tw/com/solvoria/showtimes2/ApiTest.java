/*
 * Checks ShowtimesAPI and the screens' error handling against the local backend that AppTestBase
 * starts. Most tests turn callback requests into plain values through answer, which runs the
 * request and, when asked, waits on the main looper until onSuccess has stored a result. The tests
 * cover error toasts and dialogs, caching, how assets and events are joined to their owners, the
 * business-day date sent for events, and the JSON parsing of each response type.
 */
package tw.com.solvoria.showtimes2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tw.com.maimai.showtimes.R;
import tw.com.solvoria.showtimes2.activity.EventQueryDashboardActivity;
import tw.com.solvoria.showtimes2.activity.ProgramListingDashboardActivity;
import tw.com.solvoria.showtimes2.api.ApiCallback;
import tw.com.solvoria.showtimes2.api.ShowtimesAPI;
import tw.com.solvoria.showtimes2.api.responses.ArticlesResponse;
import tw.com.solvoria.showtimes2.api.responses.AssetsResponse;
import tw.com.solvoria.showtimes2.api.responses.CorporationsResponse;
import tw.com.solvoria.showtimes2.api.responses.EventsResponse;
import tw.com.solvoria.showtimes2.api.responses.ProgramsResponse;
import tw.com.solvoria.showtimes2.api.responses.StoreInfoResponse;
import tw.com.solvoria.showtimes2.models.Article;
import tw.com.solvoria.showtimes2.models.Asset;
import tw.com.solvoria.showtimes2.models.Corporation;
import tw.com.solvoria.showtimes2.models.Event;
import tw.com.solvoria.showtimes2.models.Program;
import tw.com.solvoria.showtimes2.models.Store;

public class ApiTest extends AppTestBase {
    private final ShowtimesAPI api = ShowtimesAPI.getInstance();

    /** What the request hands onSuccess: at once when wait is false, else once it has come. */
    private static <T> T answer(Consumer<ApiCallback<T>> request, boolean wait) throws InterruptedException {
        // Holds the value the callback stores; null means onSuccess has not run yet.
        AtomicReference<T> result = new AtomicReference<>();
        request.accept(new ApiCallback<T>() {
            @Override
            public void onSuccess(T object) {
                result.set(object);
            }
        });
        // With wait false, the result is read straight away, so a non-null value proves onSuccess
        // ran inside the call itself; the cache checks rely on this to tell a cached answer from a
        // new request.
        if (wait) await(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void serverErrorShowsTheServersMsg() throws Exception {
        // A store id the backend does not know, so the first request on launch gets an error
        // response carrying a message.
        ShowtimesApplication.instance.storeId = 404;
        launch(ProgramListingDashboardActivity.class);
        // The toast must show the server's message text, and afterwards the progress dialog must
        // be closed.
        await(() -> "找不到商店 404".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void networkFailureShowsCheckNetwork() throws Exception {
        // With the backend down, the request fails at the network level rather than with a status
        // code.
        stopBackend();
        launch(EventQueryDashboardActivity.class);
        String checkNetwork = RuntimeEnvironment.getApplication().getString(R.string.error_api_failure_please_check_network);
        await(() -> checkNetwork.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void storeCorporationsArticlesAndBannersAreCached() throws Exception {
        // Each pair first waits for a real answer, then asks again without waiting; assertSame
        // requires the very same object, so the second answer must come from the cache.
        Store store = answer(api::getStoreInfo, true);
        assertSame(store, answer(api::getStoreInfo, false));
        Corporation[] corporations = answer(api::listCorporations, true);
        assertSame(corporations, answer(api::listCorporations, false));
        Article[] articles = answer(api::listArticles, true);
        assertSame(articles, answer(api::listArticles, false));
        Store.Banner[] banners = answer(api::listBanners, true);
        assertSame(banners, answer(api::listBanners, false));
    }

    @Test
    public void assetsFollowTheirIdsAndMissingOnesAreLeftOut() throws Exception {
        Corporation[] corporations = answer(api::listCorporations, true);
        // Assets come back in the order of the corporation's asset ids, not sorted, and an id with
        // no matching asset is dropped rather than kept as null.
        assertArrayEquals(new int[]{12, 11}, ids(corporations[0].assets));
        assertArrayEquals(new int[]{13}, ids(corporations[1].assets));
        assertArrayEquals(new int[0], ids(corporations[2].assets));

        Store.Banner[] banners = answer(api::listBanners, true);
        assertEquals(1, banners[0].asset.id);
        assertEquals(2, banners[1].asset.id);
        // A banner whose asset is missing gets null instead, which HomeActivity's adapter checks
        // for.
        assertNull(banners[2].asset);
    }

    private static int[] ids(Asset[] assets) {
        int[] ids = new int[assets.length];
        for (int i = 0; i < assets.length; i++) ids[i] = assets[i].id;
        return ids;
    }

    @Test
    public void eventsAreJoinedToTheirProgramsVenuesAndCorporations() throws Exception {
        Corporation[] corporations = answer(api::listCorporations, true);
        Event[] events = answer(cb -> api.listEventsForCorporation(corporations[1], cb), true);
        assertEquals(4, events.length);
        for (Event e : events) {
            assertEquals("星際旅程", e.program.name);
            assertEquals("A廳", e.venue.room);
            // Each event points to the very corporation object that listCorporations returned.
            assertSame(corporations[1], e.corporation);
        }

        // On a fresh start the corporations are not cached yet, and are loaded first.
        Field cache = ShowtimesAPI.class.getDeclaredField("_cachedCorporations");
        cache.setAccessible(true);
        // Reflection reaches the private field, and setting it to null empties that cache.
        cache.set(api, null);
        Event[] forProgram = answer(cb -> api.listEventsForProgram(events[0].program, cb), true);
        // Every event still has its corporation, which shows the corporations were loaded before
        // the join.
        for (Event e : forProgram) assertNotNull(e.corporation);
    }

    @Test
    public void eventsAreAskedForTheBusinessDayThatStartsAtSeven() throws Exception {
        answer(api::listCorporations, true);
        Program program = answer(api::listPopularPrograms, true)[0];
        TimeZone saved = TimeZone.getDefault();
        try {
            for (int localHour : new int[]{3, 12}) {
                // A zone where it is now localHour o'clock
                int offset = Math.floorMod(localHour - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 12, 24) - 12;
                // The offset always lands in -12 to 11 hours. For example, at 20:00 UTC, localHour
                // 3 gives floorMod(-5, 24) - 12 = 7, and UTC+7 then reads 03:00; localHour 12
                // gives 4 - 12 = -8, where it is 12:00.
                ZoneOffset zone = ZoneOffset.ofHours(offset);
                // The SimpleDateFormat below also reads the default zone, so the date it prints is
                // local to the chosen zone; finally puts back the original.
                TimeZone.setDefault(TimeZone.getTimeZone(zone));
                LocalDate today = LocalDate.now(zone);
                Event[] events = answer(cb -> api.listEventsForProgram(program, cb), true);
                String asked = new SimpleDateFormat("yyyy-MM-dd").format(events[0].listedAt);
                // Before 07:00 local time the business day is still the previous date, so hour 3
                // expects yesterday and hour 12 expects today.
                assertEquals((localHour < 7 ? today.minusDays(1) : today).toString(), asked);
            }
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void responsesParseJson() {
        String date = "\"2026-12-01T 10:30+0800\"";
        // The expected instant is 10:30 at UTC+8, the same moment the string gives with its
        // offset.
        Date expected = new Date(ZonedDateTime.of(2026, 12, 1, 10, 30, 0, 0, ZoneOffset.ofHours(8)).toInstant().toEpochMilli());

        ArticlesResponse articles = ArticlesResponse.parseJSON("{\"payload\":{\"articles\":[{\"id\":5,\"category\":\"news\",\"startTime\":" + date + "}]}}");
        assertEquals(expected, articles.payload.articles[0].startTime);
        AssetsResponse assets = AssetsResponse.parseJSON("{\"payload\":{\"assets\":[{\"id\":3,\"url\":\"http://a/b.png\",\"createdAt\":" + date + "}]}}");
        assertEquals("http://a/b.png", assets.payload.assets[0].url);
        assertEquals(expected, assets.payload.assets[0].createdAt);
        CorporationsResponse corporations = CorporationsResponse.parseJSON("{\"payload\":{\"corporations\":[{\"id\":1,\"meta\":{\"assetIds\":[12,11]}}]}}");
        assertArrayEquals(new int[]{12, 11}, corporations.payload.corporations[0].meta.assetIds);
        EventsResponse events = EventsResponse.parseJSON("{\"payload\":{\"events\":[{\"id\":1,\"venueId\":3,\"listedAt\":" + date + ",\"meta\":{\"format\":\"IMAX\"}}],\"programs\":[],\"venues\":[{\"id\":3,\"room\":\"A廳\"}]}}");
        assertEquals("IMAX", events.payload.events[0].meta.format);
        assertEquals(expected, events.payload.events[0].listedAt);
        assertEquals("A廳", events.payload.venues[0].room);
        ProgramsResponse programs = ProgramsResponse.parseJSON("{\"payload\":{\"programs\":[{\"id\":2,\"rating\":\"g\",\"availableAt\":" + date + "}]}}");
        assertEquals(expected, programs.payload.programs[0].availableAt);
        // An empty string parses to null instead of throwing.
        assertNull(ProgramsResponse.parseJSON(""));
        StoreInfoResponse store = StoreInfoResponse.parseJSON("{\"msg\":\"ok\",\"payload\":{\"store\":{\"id\":1,\"meta\":{\"ticketing\":{\"enabledCorporationIds\":[2,1]}}}}}");
        assertEquals("ok", store.msg);
        assertArrayEquals(new int[]{2, 1}, store.payload.store.meta.ticketing.enabledCorporationIds);
    }
}
