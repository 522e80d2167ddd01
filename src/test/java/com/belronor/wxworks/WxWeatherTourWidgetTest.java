/*
 * Tests WxWeatherTourWidget as a host uses it, against a stub server that serves app "app-1" with
 * a headlines service and one video headline, plus current and hourly weather for HOME's geocode.
 * startTour also serves a 7-day daily forecast. The tests cover the choice of tour by weekday,
 * personalization, playback through the outro to the delegate's finish call, taps and swipes, and
 * saving and restoring the widget through a Parcel. runUntil drives everything. It idles the main
 * looper, gives WxWorks' executor 5 ms, and advances the looper clock in 50 ms steps only while no
 * request is active. It counts only those steps against its budget, under a 20 s wall-clock cap.
 */
package com.belronor.wxworks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import stubserver.WxWorksHandler;

/** The weather tour as a host shows it: attach the widget, set it up, refresh, then watch and touch it. */
@RunWith(RobolectricTestRunner.class)
public class WxWeatherTourWidgetTest {

    private static final WxLocation HOME = new WxLocation("Lakeside", 40.25, -75.5);
    private static final String GEOCODE = "40.25,-75.50";

    /**
     * JUnit creates a new test instance for each test, so each test gets a fresh handler. The
     * daily forecast that startTour adds never reaches the personalization test.
     */
    private final WxWorksHandler handler = new WxWorksHandler()
            .app("app-1", "[{\"service_id\":\"headlines\"}]")
            .headline("app-1", "{\"id\":\"h1\",\"type\":\"video\",\"title\":\"Storm\",\"priority\":10}")
            .weather("wx/observations/current", GEOCODE, "{\"temperature\":81}")
            .weather("wx/forecast/hourly/1day", GEOCODE, "{\"temperature\":[81,80]}");
    private StubServer server;
    /**
     * Records each delegate callback as text, so the playback test can assert both the call and
     * what the outro showed.
     */
    private final List<String> delegateCalls = new ArrayList<>();

    @Before
    public void startServer() throws IOException {
        // Animation frames come as the looper's clock goes on, not all at once.
        ShadowChoreographer.setPaused(true);
        // With the choreographer paused, frames arrive every 16 ms of looper time, so progress
        // bars advance step by step.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        server = new StubServer(0).handle(WxWorksHandler.PREFIX, handler).start();
        WxWorks.setServiceUrl(server.baseUrl() + WxWorksHandler.PREFIX);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theTourOfTheDayShowsTheWeekendFirstFromThursday() {
        List<WxWeatherTourCategory> monWed = Arrays.asList(WxWeatherTourWidget.getMonWedWeatherTour());
        List<WxWeatherTourCategory> thuSun = Arrays.asList(WxWeatherTourWidget.getThuSunWeatherTour());
        assertTrue(monWed.indexOf(WxWeatherTourCategory.SEVEN_DAY) < monWed.indexOf(WxWeatherTourCategory.WEEKEND));
        assertTrue(thuSun.indexOf(WxWeatherTourCategory.WEEKEND) < thuSun.indexOf(WxWeatherTourCategory.SEVEN_DAY));
        // Calendar numbers Sunday as 1 and Monday to Wednesday as 2 to 4. Any other day, Sunday
        // included, expects the Thursday-to-Sunday tour.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        boolean monToWed = day >= Calendar.MONDAY && day <= Calendar.WEDNESDAY;
        assertArrayEquals(monToWed ? WxWeatherTourWidget.getMonWedWeatherTour() : WxWeatherTourWidget.getThuSunWeatherTour(),
                WxWeatherTourWidget.getWeatherTourForCurrentDay());
    }

    @Test
    public void personalizingDropsItemsWithoutDataAndNeverRepeatsABackground() {
        // Initialises WxWorks for app-1, whose services and headline the handler serves.
        initializeWxWorks("app-1");
        List<WeatherTourItem> items = new ArrayList<>();
        for (WxWeatherTourCategory category : WxWeatherTourWidget.getMonWedWeatherTour())
            items.add(category.item);
        WeatherTourDataFetcher dataFetcher = new WeatherTourDataFetcher();
        dataFetcher.initialize(items, HOME, WxLanguage.ENGLISH, WxUnit.IMPERIAL);
        dataFetcher.fetchData();
        // Allows up to 10 s of looper time for every item's data to arrive.
        runUntil(dataFetcher::isWeatherTourDataFetchCompleted, 10000);

        WeatherTourPersonalizer personalizer = new WeatherTourPersonalizer();
        // Personalizes the same fetched data 20 times and checks the order and backgrounds on each
        // run.
        for (int run = 0; run < 20; run++) {
            personalizer.personalize(RuntimeEnvironment.getApplication(), items, HOME, WxLanguage.ENGLISH,
                    WxUnit.IMPERIAL, dataFetcher);
            List<WeatherTourItem> tour = personalizer.getPersonalizedWeatherTour();
            // No daily forecast is served, so SEVEN_DAY goes.
            assertEquals(Arrays.asList(WeatherTourItem.CURRENTS, WeatherTourItem.HOURLY, WeatherTourItem.DAY_PARTS,
                    WeatherTourItem.ENGAGE_VIDEO, WeatherTourItem.WEEKEND, WeatherTourItem.MAP), tour);
            assertEquals("wxworks_weather_tour_background_engage",
                    personalizer.getBackgroundDrawableResName(WeatherTourItem.ENGAGE_VIDEO));
            // Starting at 1 compares each item with the one before it, so no two adjacent items
            // share a background name.
            for (int i = 1; i < tour.size(); i++)
                assertNotEquals(personalizer.getBackgroundDrawableResName(tour.get(i - 1)),
                        personalizer.getBackgroundDrawableResName(tour.get(i)));
        }
    }

    @Test
    public void playbackAdvancesThroughTheItemsAndTheOutroEndsTheTour() {
        WxWeatherTourWidget widget = startTour();
        assertPlaying(widget, 0, WeatherTourItem.CURRENTS);
        // The budget is the first item's display time plus 3 s of looper time for it to hand over
        // to item 1.
        runUntil(() -> isPlaying(widget, 1), WeatherTourItem.CURRENTS.displayTimeMillis + 3000);
        assertPlaying(widget, 1, WeatherTourItem.SEVEN_DAY);
        assertTrue(delegateCalls.isEmpty());
        runUntil(() -> !delegateCalls.isEmpty(), WeatherTourItem.SEVEN_DAY.displayTimeMillis + 10000);
        // Exactly one call is expected. Its text shows that the outro's external views container
        // holds the delegate's "My station" view when the finish callback runs.
        assertEquals(Collections.singletonList("finished, outro showing My station"), delegateCalls);
    }

    @Test
    public void tapsAndSwipesMoveBetweenItemsAndIntoTheChild() {
        WxWeatherTourWidget widget = startTour();
        // A tap 5 px from the right edge at half height, with down and up at the same point, moves
        // to the next item.
        touch(widget, widget.getWidth() - 5, widget.getHeight() / 2, widget.getWidth() - 5, widget.getHeight() / 2);
        runUntil(() -> isPlaying(widget, 1), 3000);
        assertPlaying(widget, 1, WeatherTourItem.SEVEN_DAY);

        // A swipe up from y 300 to 150 shows the current item's child. The swipe down below
        // returns to its main view.
        touch(widget, 150, 300, 150, 150);
        runUntil(() -> widget.getCurrentWeatherTourItemHolder().isShowingChild(), 3000);
        touch(widget, 150, 150, 150, 300);
        runUntil(() -> widget.getCurrentWeatherTourItemHolder().isShowingMain(), 3000);

        // A swipe right from x 50 to 250 goes back to the previous item.
        touch(widget, 50, 200, 250, 200);
        runUntil(() -> isPlaying(widget, 0), 3000);
        assertPlaying(widget, 0, WeatherTourItem.CURRENTS);
    }

    @Test
    public void aRestoredTourGoesOnWhereItWas() {
        WxWeatherTourWidget widget = startTour();
        // Moves on to item 1 first, so the restore has a position other than the start to keep.
        touch(widget, widget.getWidth() - 5, widget.getHeight() / 2, widget.getWidth() - 5, widget.getHeight() / 2);
        runUntil(() -> isPlaying(widget, 1), 3000);

        WxWeatherTourWidget restored = restore(widget);
        assertEquals(HOME, restored.getLocation());
        assertEquals(Arrays.asList(WxWeatherTourCategory.CURRENTS, WxWeatherTourCategory.SEVEN_DAY), restored.getWeatherTourItems());
        runUntil(() -> isPlaying(restored, 1), 3000);
        assertPlaying(restored, 1, WeatherTourItem.SEVEN_DAY);
    }

    @Test
    public void aTourRestoredAtAnItemMovesOnToTheNext() {
        // Restored while still at item 0. The budget includes that item's display time, since
        // playback goes on from there to item 1.
        WxWeatherTourWidget restored = restore(startTour());
        runUntil(() -> isPlaying(restored, 1), WeatherTourItem.CURRENTS.displayTimeMillis + 3000);
        assertPlaying(restored, 1, WeatherTourItem.SEVEN_DAY);
    }

    /** A new widget in a new activity, restored from the widget's saved state as it comes out of a parcel. */
    private static WxWeatherTourWidget restore(WxWeatherTourWidget widget) {
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(widget.onSaveInstanceState(), 0);
        parcel.setDataPosition(0);
        Parcelable state = parcel.readParcelable(WxWeatherTourWidgetTest.class.getClassLoader());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WxWeatherTourWidget restored = new WxWeatherTourWidget(activity);
        // The state is restored before the widget is attached to its new activity.
        restored.onRestoreInstanceState(state);
        activity.setContentView(restored);
        return restored;
    }

    /** A tour of CURRENTS and SEVEN_DAY (whose child is DAY_PARTS), playing its first item. */
    private WxWeatherTourWidget startTour() {
        // Adds the daily forecast, so SEVEN_DAY has data and stays in the tour (compare the
        // personalization test, where it is dropped).
        handler.weather("wx/forecast/daily/7day", GEOCODE, "{\"max\":[84,85]}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WxWeatherTourWidget widget = new WxWeatherTourWidget(activity);
        activity.setContentView(widget);
        widget.setLocation(HOME);
        widget.setWeatherTourItems(WxWeatherTourCategory.CURRENTS, WxWeatherTourCategory.SEVEN_DAY);
        widget.setDelegate(new WxWeatherTourWidget.Delegate() {
            @Override
            public List<View> getWeatherTourOutroViews() {
                TextView station = new TextView(activity);
                station.setText("My station");
                return Collections.singletonList(station);
            }

            @Override
            public void onWeatherTourFinished() {
                ViewGroup holder = widget.findViewById(R.id.weather_tour_into_outro_holder);
                View outro = holder.getChildAt(0);
                TextView station = outro == null ? null : (TextView) ((ViewGroup) outro
                        .findViewById(R.id.weather_tour_outro_external_views_container)).getChildAt(0);
                delegateCalls.add("finished, outro showing " + (station == null ? null : station.getText()));
            }
        });
        widget.refresh();
        // Up to 15 s of looper time for the data to load and the first item to start.
        runUntil(() -> isPlaying(widget, 0), 15000);
        return widget;
    }

    /** Whether the item at position plays: it is the current one and its progress runs. */
    private static boolean isPlaying(WxWeatherTourWidget widget, int position) {
        WeatherTourItemHolder holder = widget.getCurrentWeatherTourItemHolder();
        if (holder == null || holder != widget.getWeatherTourItemHolder(position))
            return false;
        int progress = widget.getWeatherTourItemProgressBar(position).getProgress();
        // Progress strictly between 0 and 100: at 0 the item has not started, and at 100 it has
        // finished.
        return progress > 0 && progress < 100;
    }

    private static void assertPlaying(WxWeatherTourWidget widget, int position, WeatherTourItem item) {
        assertTrue(isPlaying(widget, position));
        assertEquals(item, widget.getCurrentWeatherTourItemHolder().getItem());
    }

    /** A finger put down at (x1, y1), moved to (x2, y2) and lifted. */
    private static void touch(View view, float x1, float y1, float x2, float y2) {
        // Every event shares this down time. The 20 ms idles between events give the move and the
        // up later event times.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1, y1, 0));
        // A move is sent only when the end point differs, so a tap is just down and up.
        if (x1 != x2 || y1 != y2) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x2, y2, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x2, y2, 0));
    }

    private static void initializeWxWorks(String appId) {
        // A one-element array lets the anonymous listener set the flag that runUntil polls.
        boolean[] done = new boolean[1];
        WxWorks.getInstance().initialize(RuntimeEnvironment.getApplication(), appId, new WxWorks.InitializationListener() {
            @Override
            public void onWxWorksInitializationSucceeded() {
                done[0] = true;
            }

            @Override
            public void onWxWorksInitializationFailed(WxWorksInitializationException e) {
                throw new AssertionError(e);
            }
        });
        runUntil(() -> done[0], 5000);
    }

    /**
     * Runs the main looper until the condition holds, its clock going on in 50 ms steps while no WxWorks request
     * is under way (a request just handed over gets 5 ms to start).
     */
    private static void runUntil(BooleanSupplier condition, long maxMillis) {
        ThreadPoolExecutor requests = (ThreadPoolExecutor) WxWorks.EXECUTOR;
        // A wall-clock cap of 20 s, separate from maxMillis, which counts only looper time.
        long end = System.currentTimeMillis() + 20000;
        for (long millis = 0; !condition.getAsBoolean(); ) {
            // Checked before each step, so a condition that already holds returns without running
            // the looper. The check fails with the budget in its message.
            assertTrue("not within " + maxMillis + " ms", millis < maxMillis && System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // While a request runs, the clock holds and nothing is counted. For example, five idle
            // steps count 250 ms of the budget, however many busy steps come between them.
            if (requests.getActiveCount() == 0) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                millis += 50;
            }
        }
    }
}
