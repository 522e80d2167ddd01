/*
 * Checks that the met-video and live-stream interactors fetch their feeds from a local stub
 * server, keep the parsed results in SharedResources and post a ScreenMode on the default
 * EventBus. The test instance subscribes to the bus and collects every posted mode, so each test
 * waits for two events before it asserts. setUp clears both stored feeds first, because
 * SharedResources.newInstance() is read here as one shared holder whose values outlive a test. The
 * failure test depends on that reset, since it expects both feeds to stay null.
 */
package com.belnotra.weather.app.presenter.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belnotra.weather.app.LocalServices;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.model.ScreenMode;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StationFeedHandler;

@RunWith(RobolectricTestRunner.class)
public class FeedInteractorsTest {
    /**
     * Every ScreenMode posted while this instance is registered is added here. Its size is the
     * signal both tests wait on.
     */
    private final List<ScreenMode> events = new ArrayList<>();
    private LocalServices services;

    @Subscribe
    public void onEvent(ScreenMode mode) {
        events.add(mode);
    }

    @Before
    public void setUp() throws Exception {
        // Both handlers serve a single body keyed by the station code WKMG. The video feed has two
        // items and the second has no videoUrl, yet the test expects both items to be kept.
        services = new LocalServices(LocalServices.onFreePort()
                .handle("/metvideos/", new StationFeedHandler().put("WKMG", "{\"items\":[{\"title\":\"Evening forecast\","
                        + "\"thumbUrl\":\"http://127.0.0.1/e.png\",\"videoUrl\":\"http://127.0.0.1/e.m3u8\",\"youTubeID\":\"\"},"
                        + "{\"title\":\"Weekend\",\"thumbUrl\":\"http://127.0.0.1/w.png\",\"youTubeID\":\"yt42\"}]}"))
                .handle("/livestream/", new StationFeedHandler().put("WKMG", "{\"assets\":[{\"title\":\"Live radar\","
                        + "\"url\":\"http://127.0.0.1/live.m3u8\",\"image\":\"http://127.0.0.1/live.png\"}]}")));
        // Reset the stored feeds so a value left by an earlier test cannot satisfy the checks,
        // above all the null checks in the failure test.
        SharedResources.newInstance().setMetVideoItems(null);
        SharedResources.newInstance().setwLivestream(null);
        // Registered after the reset so only this test's fetches are counted. tearDown unregisters
        // so later tests do not deliver events into this instance.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        services.server.stop();
    }

    @Test
    public void metVideosAndLiveStreamsAreHeldAndAnnounced() throws Exception {
        new MetVideosInteractor(RuntimeEnvironment.getApplication()).fetchMetVideo();
        new LiveStreamInteractor(RuntimeEnvironment.getApplication()).fetchLiveStream();
        // One event per interactor is expected. Their order is not fixed, so the assertion below
        // checks membership, not position.
        LocalServices.await(() -> events.size() == 2);

        assertTrue(events.contains(ScreenMode.MET_VIDEO_RESPONSE) && events.contains(ScreenMode.LIVESTREAM_RESPONSE));
        SharedResources shared = SharedResources.newInstance();
        assertEquals(2, shared.getMetVideoItems().getItems().size());
        assertEquals("http://127.0.0.1/e.png", shared.getMetVideoItems().getItems().get(0).getThumbUrl());
        assertEquals("Live radar", shared.getwLivestream().getAssets().get(0).getTitle());
    }

    @Test
    public void failuresAreAnnouncedTooAndHoldNothing() throws Exception {
        // With the server stopped both requests fail, and each interactor is still expected to
        // post one event; otherwise the wait for two would never succeed.
        services.server.stop();
        new MetVideosInteractor(RuntimeEnvironment.getApplication()).fetchMetVideo();
        new LiveStreamInteractor(RuntimeEnvironment.getApplication()).fetchLiveStream();
        LocalServices.await(() -> events.size() == 2);

        assertNull(SharedResources.newInstance().getMetVideoItems());
        assertNull(SharedResources.newInstance().getwLivestream());
    }
}
