/*
 * Exercises the WxWorks client against a stub server in the order an app uses it: initialize with
 * an app id, then fetch headlines once or on a repeating schedule. Each test gets its own stub on
 * an ephemeral handler and points the static service URL at it. Results arrive on the main looper,
 * and the test drives that looper until they land. The handler can change mid-test, and later
 * fetches see the change.
 */
package com.belronor.wxworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import stubserver.WxWorksHandler;

/** WxWorks as MainActivity uses it: initialize, then auto-fetch the headlines until the first set arrives. */
@RunWith(RobolectricTestRunner.class)
public class WxWorksHeadlinesTest {

    /**
     * A configuration with a single service entry whose service_id is "headlines". The
     * "no-headlines" app gets an empty array instead, and the error test expects that to make a
     * fetch fail.
     */
    private static final String HEADLINES_CONFIG = "[{\"service_id\":\"headlines\",\"feature\":\"MaxEngage\",\"parameters\":{}}]";

    /**
     * JUnit creates a new instance for each test method, so each test gets a fresh handler. It
     * holds app-1 with video h1 at priority 95 and web h2 at priority 40, plus the app with no
     * headlines.
     */
    private final WxWorksHandler handler = new WxWorksHandler()
            .app("app-1", HEADLINES_CONFIG)
            .headline("app-1", "{\"id\":\"h1\",\"type\":\"video\",\"title\":\"Storm ahead\",\"description\":\"Watch\","
                    + "\"priority\":95,\"thumbnail_url\":\"http://img/1.jpg\",\"video_content_url\":\"http://v/1.m3u8\","
                    + "\"bind_to_date_start\":\"2026-12-17T00:00:00Z\"}")
            .headline("app-1", "{\"id\":\"h2\",\"type\":\"web\",\"title\":\"Frost\",\"priority\":40,"
                    + "\"thumbnail_url\":\"headlinefrostthumb\",\"bind_to_date_end_time_start\":\"2026-12-16T18:00:00Z\"}")
            .app("no-headlines", "[]");
    private StubServer server;

    @Before
    public void startServer() throws IOException {
        // The base URL is read back from the started server, so no fixed port is assumed.
        server = new StubServer(0).handle(WxWorksHandler.PREFIX, handler).start();
        // The service URL is static, so it applies to every WxWorks call until it is set again.
        WxWorks.setServiceUrl(server.baseUrl() + WxWorksHandler.PREFIX);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void initializeSucceedsForAKnownAppIdOnly() {
        assertEquals("succeeded", initialize("app-1"));
        assertTrue(initialize("unknown") instanceof WxWorksInitializationException);
        // With the server down even the known id fails, so success depends on a live request and
        // not on the id alone.
        server.stop();
        assertTrue(initialize("app-1") instanceof WxWorksInitializationException);
    }

    @Test
    public void autoFetchDeliversTheHeadlinesToEveryListenerAtEachIntervalUntilStopped() {
        initialize("app-1");
        WxHeadlinesFetcher fetcher = new WxHeadlinesFetcher();
        List<Set<WxHeadline>> first = new ArrayList<>();
        List<Set<WxHeadline>> second = new ArrayList<>();
        fetcher.addFetchListener((f, headlines, error) -> first.add(headlines));
        fetcher.addFetchListener((f, headlines, error) -> second.add(headlines));

        fetcher.startAutoFetch();
        // Only the later-added listener is awaited before first is read. This relies on one
        // delivery notifying both listeners, with the earlier-added one first.
        await(() -> second.size() == 1);
        List<WxHeadline> headlines = new ArrayList<>(first.get(0));
        assertEquals(2, headlines.size());
        // The copy keeps the set's iteration order, which is expected to put h2 (priority 40)
        // before h1 (priority 95). The casts throw ClassCastException if the order differs.
        WxWebContentHeadline frost = (WxWebContentHeadline) headlines.get(0);
        assertEquals(40, frost.getPriority());
        assertEquals("headlinefrostthumb", frost.getThumbnailUrl());
        // h2's JSON has no bind_to_date_start, so the getter is expected to return null.
        assertNull(frost.getBindToDateStart());
        // Times are compared as epoch millis because Joda DateTime equality also compares
        // chronology and zone.
        assertEquals(new DateTime("2026-12-16T18:00:00Z").getMillis(), frost.getBindToDateEndTimeStart().getMillis());
        WxVideoHeadline storm = (WxVideoHeadline) headlines.get(1);
        assertEquals("Storm ahead", storm.getTitle());
        assertEquals("http://v/1.m3u8", storm.getVideoContentUrl());
        assertEquals(new DateTime("2026-12-17T00:00:00Z").getMillis(), storm.getBindToDateStart().getMillis());
        assertEquals(first.get(0), second.get(0));

        // The handler is read live, so the next fetch returns h1, h2 and this third headline,
        // which is the 3 checked below.
        handler.headline("app-1", "{\"id\":\"h3\",\"type\":\"web\",\"title\":\"Fog\",\"priority\":60}");
        // Advancing the paused main looper by one refresh interval fires the scheduled re-fetch,
        // and await then waits for its reply.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(WxServiceUtils.HeadlinesRefreshInterval));
        await(() -> second.size() == 2);
        assertEquals(3, first.get(1).size());

        fetcher.stopAutoFetch();
        // Three more intervals pass after the stop, and the count must stay at 2, so no scheduled
        // fetch may survive stopAutoFetch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3 * WxServiceUtils.HeadlinesRefreshInterval));
        assertEquals(2, first.size());
    }

    @Test
    public void aFetchErrorReachesTheListenerAsItsThrowable() {
        List<Throwable> errors = new ArrayList<>();
        WxHeadlinesFetcher fetcher = new WxHeadlinesFetcher();
        fetcher.addFetchListener((f, headlines, error) -> {
            assertNull(headlines);
            errors.add(error);
        });
        // The app's configuration has no headlines service.
        initialize("no-headlines");
        fetcher.fetch();
        await(() -> errors.size() == 1);
        // A configuration without a headlines service surfaces as IllegalStateException, while the
        // transport failure below surfaces as IOException.
        assertTrue(errors.get(0) instanceof IllegalStateException);
        // The service is down.
        initialize("app-1");
        // Initializing while the server is still up gives a valid configuration, so only the fetch
        // meets the stopped server.
        server.stop();
        fetcher.fetch();
        await(() -> errors.size() == 2);
        assertTrue(errors.get(1) instanceof IOException);
    }

    @Test
    public void loggingFollowsEnableLogging() {
        WxWorks.enableLogging(false);
        initialize("app-1");
        assertTrue(ShadowLog.getLogsForTag("WxWorks").isEmpty());
        WxWorks.enableLogging(true);
        initialize("app-1");
        assertFalse(ShadowLog.getLogsForTag("WxWorks").isEmpty());
        // The logging flag is static, so it is switched back off to keep it from carrying into
        // later tests.
        WxWorks.enableLogging(false);
    }

    /** Initializes WxWorks as MainActivity does; "succeeded" or the exception it failed with. */
    private Object initialize(String appId) {
        // A one-element array lets the anonymous listener store its result, since captured locals
        // must be effectively final.
        Object[] result = new Object[1];
        WxWorks.getInstance().initialize(RuntimeEnvironment.getApplication(), appId, new WxWorks.InitializationListener() {
            @Override
            public void onWxWorksInitializationSucceeded() {
                result[0] = "succeeded";
            }

            @Override
            public void onWxWorksInitializationFailed(WxWorksInitializationException e) {
                result[0] = e;
            }
        });
        await(() -> result[0] != null);
        return result[0];
    }

    /** Runs the main looper until the condition holds (the requests run on WxWorks' own threads). */
    static void await(BooleanSupplier condition) {
        // Ten-second deadline, after which the assertion fails with "timed out" instead of
        // hanging.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs every task due on the paused main looper, where results posted from worker
            // threads are delivered. yield gives those threads a chance to run between passes.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }
}
