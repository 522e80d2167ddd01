/*
 * Tests the weather fetchers against a stub server. The server is started before each test, the
 * WxWorks service url is pointed at it, and the server is stopped afterwards. It serves only
 * current observations at HOME's geocode. The first test fetches, snapshots the fetcher's state
 * through a Parcel, rebuilds a fetcher from it, and checks that data, snapshot and a fresh fetch
 * all match. The second test checks the errors for a missing location and for a location the
 * server has no hourly data for. The fetch helper registers a listener, waits through
 * WxWorksHeadlinesTest.await, and returns the listener's data and error as a two-element list.
 */
package com.belronor.wxworks;

import static com.belronor.wxworks.WxWorksHeadlinesTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;
import stubserver.WxWorksHandler;

/** The weather fetchers of the tour, as WeatherTourDataFetcher sets them up and restores them. */
@RunWith(RobolectricTestRunner.class)
public class WxWeatherFetchersTest {

    /**
     * Its coordinates match the handler's geocode key "40.25,-75.50", which is why requests for
     * HOME find the served data.
     */
    private static final WxLocation HOME = new WxLocation("Lakeside", 40.25, -75.5);

    private StubServer server;

    @Before
    public void startServer() throws IOException {
        WxWorksHandler handler = new WxWorksHandler()
                .weather("wx/observations/current", "40.25,-75.50", "{\"temperature\":81}");
        server = new StubServer(0).handle(WxWorksHandler.PREFIX, handler).start();
        WxWorks.setServiceUrl(server.baseUrl() + WxWorksHandler.PREFIX);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aFetcherLoadsItsLocationAndARestoredSnapshotFetchesItAgain() {
        WxCurrentFetcher fetcher = new WxCurrentFetcher();
        fetcher.setLocation(HOME);
        // setUnit returns the fetcher, so the language is set in the same chain. Both changes
        // become part of the state snapshot compared below.
        fetcher.setUnit(WxUnit.METRIC).setLanguage(WxLanguage.SPANISH);
        List<Object> results = fetch(fetcher);
        assertEquals(new WxCurrentConditions("{\"temperature\":81}"), results.get(0));

        Parcel parcel = Parcel.obtain();
        // Writing and reading through a Parcel exercises the snapshot's Parcelable code, not just
        // the in-memory object.
        parcel.writeParcelable(fetcher.createStateSnapshot(), 0);
        parcel.setDataPosition(0);
        Parcelable state = parcel.readParcelable(getClass().getClassLoader());
        WxCurrentFetcher restored = new WxCurrentFetcher((BaseWxFetcher.State) state);
        assertEquals(fetcher.getLastFetchedData(), restored.getLastFetchedData());
        // Equality of two snapshots relies on the State's equals.
        assertEquals(fetcher.createStateSnapshot(), restored.createStateSnapshot());
        assertEquals(results.get(0), fetch(restored).get(0));
    }

    @Test
    public void aLocationWithoutDataOrNoLocationIsAnError() {
        WxHourlyFetcher fetcher = new WxHourlyFetcher();
        // With no location set, the listener still reports, with an IllegalStateException in the
        // error slot.
        assertTrue(fetch(fetcher).get(1) instanceof IllegalStateException);
        fetcher.setLocation(HOME);
        Object error = fetch(fetcher).get(1);
        assertTrue(error instanceof IOException);
        // Requested at the service's version and path, under the url set in place of its own.
        assertTrue(((IOException) error).getMessage().contains("from " + server.baseUrl() + WxWorksHandler.PREFIX + "v3/wx/forecast/hourly/1day?"));
    }

    /** One fetch: [data, error]. */
    private static <T> List<Object> fetch(BaseWxFetcher<T> fetcher) {
        List<Object> result = new ArrayList<>();
        // The data is added before the error, so index 0 is the data and index 1 is the error of a
        // single report.
        WxFetcher.Listener<T> listener = (f, data, error) -> {
            result.add(data);
            result.add(error);
        };
        fetcher.addFetchListener(listener);
        fetcher.fetch();
        await(() -> !result.isEmpty());
        // Removing the listener keeps a later fetch of the same fetcher from also filling this
        // list.
        fetcher.removeFetchListener(listener);
        return result;
    }
}
