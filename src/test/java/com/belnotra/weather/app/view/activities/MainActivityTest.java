/*
 * End-to-end Robolectric tests of the app around MainActivity, fed by a local StubServer that
 * serves report, feed, alert and WxWorks data from stub directories. Before each test, setUp
 * clears the process-wide singletons by reflection, deletes the location database and points
 * WxWorks and Firebase Remote Config at the server. Every activity is built through started so
 * teardown can pause, stop and destroy it before the server stops. The helpers idle the main
 * looper, look up the fragment in the drawer container and read the home list's rows by
 * reflection. Tests drive navigation through clicks, UiEvent calls, broadcasts and intents.
 */
package com.belnotra.weather.app.view.activities;

import static com.belnotra.weather.app.LocalServices.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotra.weather.app.LocalServices;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.UiEvent;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.db.DatabaseClient;
import com.belnotra.weather.app.db.LocationEntity;
import com.belnotra.weather.app.model.HomeViewTypeModel;
import com.belnotra.weather.app.model.adapters.HourAdapter;
import com.belnotra.weather.app.model.response.Hourly;
import com.belnotra.weather.app.model.response.WSIPushPayload.WSIPushAlertDetails;
import com.belnotra.weather.app.presenter.NotificationDataPresenter;
import com.belnotra.weather.app.presenter.WeatherDataPresenter;
import com.belnotra.weather.app.view.fragments.AdHocFragment;
import com.belnotra.weather.app.view.fragments.AlertFragment;
import com.belnotra.weather.app.view.fragments.AppLinkFragment;
import com.belnotra.weather.app.view.fragments.BottomSheetFragment;
import com.belnotra.weather.app.view.fragments.FDMapFragment;
import com.belnotra.weather.app.view.fragments.HomeFragment;
import com.belnotra.weather.app.view.fragments.InternalWebViewFragment;
import com.belnotra.weather.app.view.fragments.LocationSearchFragment;
import com.belnotra.weather.app.view.fragments.MenuFragment;
import com.belnotra.weather.app.view.fragments.MetVideoFragment;
import com.belnotra.weather.app.view.fragments.NewTodayFragment;
import com.belnotra.weather.app.view.fragments.NotificationFragment;
import com.belnotra.weather.app.view.fragments.SettingsFragment;
import com.belnotra.weather.app.view.fragments.StormPinsFragment;
import com.belnotra.weather.app.view.fragments.TomorrowFragment;
import com.belnotra.weather.app.view.fragments.WeekFragment;
import com.belronor.mapsdk.map.WSIMapView;
import com.belronor.wxworks.WxWorks;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StationFeedHandler;
import stubserver.StubServer;
import stubserver.WeatherReportHandler;
import stubserver.WsiAlertsHandler;
import stubserver.WxWorksHandler;

/** The app's jobs from the start, through MainActivity as the program joins its screens, on the sample data. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class MainActivityTest {
    /**
     * Wraps the stub server started for this test; its await helper polls a condition until it
     * holds.
     */
    private LocalServices services;
    /**
     * Kept so a test can register weather for extra coordinates, as the location search test does
     * for Tampa.
     */
    private WeatherReportHandler reports;

    /**
     * Singletons are cleared first so no test sees the presenters, shared resources or database
     * client of an earlier one, since the application object is kept across tests.
     */
    @Before
    public void startServices() throws Exception {
        for (Class<?> type : new Class<?>[]{SharedResources.class, DatabaseClient.class, NotificationDataPresenter.class}) {
            // The singleton field may be named either way, so both names are tried on each class
            // and a missing one is skipped.
            for (String name : new String[]{"instance", "mInstance"}) {
                try {
                    Field field = type.getDeclaredField(name);
                    field.setAccessible(true);
                    field.set(null, null);
                } catch (NoSuchFieldException ignored) {
                }
            }
        }
        WeatherDataPresenter.instance = null;
        FDMapFragment.MAP_ZOOM = 10.5f; // as in a new process
        // Dropping the location database keeps favourites and recent searches from leaking between
        // tests.
        app().deleteDatabase("weather_locations");
        // Headline dates are built from today's date, today for h1 and tomorrow for h2, so the
        // bindings stay current whenever the suite runs.
        LocalDate today = LocalDate.now();
        WxWorksHandler wxWorks = new WxWorksHandler()
                .app("wkmg", "[{\"service_id\":\"headlines\",\"feature\":\"MaxEngage\",\"parameters\":{}}]")
                .headline("wkmg", "{\"id\":\"h1\",\"type\":\"video\",\"title\":\"Storms this evening\",\"description\":\"After 5 PM\","
                        + "\"priority\":40,\"thumbnail_url\":\"headlinedefaultthumb\",\"video_content_url\":\"http://127.0.0.1/v.m3u8\","
                        + "\"bind_to_date_start\":\"" + today + "T12:00:00Z\",\"bind_to_date_end_time_start\":\"" + today + "T09:30:00Z\"}")
                .headline("wkmg", "{\"id\":\"h2\",\"type\":\"web\",\"title\":\"Cooler weekend\",\"priority\":95,"
                        + "\"thumbnail_url\":\"headlinedefaultthumb\",\"bind_to_date_start\":\"" + today.plusDays(1) + "T12:00:00Z\"}");
        // The server takes any free port; each path prefix is served from its own sample directory
        // or from the WxWorks stub built above.
        StubServer server = LocalServices.onFreePort()
                .handle("/intellicast/", reports = WeatherReportHandler.fromDirectory(Path.of("stubs/data/intellicast")))
                .handle("/notification/", StationFeedHandler.fromDirectory(Path.of("stubs/data/notification")))
                .handle("/metvideos/", StationFeedHandler.fromDirectory(Path.of("stubs/data/metvideos")))
                .handle("/livestream/", StationFeedHandler.fromDirectory(Path.of("stubs/data/livestream")))
                .handle(WxWorksHandler.PREFIX, wxWorks)
                .handle("/wsi/", WsiAlertsHandler.fromDirectory(Path.of("stubs/data/wsi")));
        services = new LocalServices(server);
        WxWorks.setServiceUrl(server.baseUrl() + WxWorksHandler.PREFIX);
        // The alert service URL and the WxWorks app id come in as Remote Config defaults, so no
        // network fetch is needed for them.
        Map<String, Object> settings = new HashMap<>();
        settings.put("SERVICES_WSI_ALERTS", server.baseUrl() + "/wsi/");
        settings.put("SERVICES_WSI_WXWORKS", "wkmg");
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(settings);
    }

    /** Activities of this test, ended after it so that their screens leave the event bus. */
    private static final List<ActivityController<?>> activities = new java.util.ArrayList<>();

    /**
     * The controller is recorded before setup, so it is still torn down if setup throws partway.
     */
    private static <T extends Activity> ActivityController<T> started(ActivityController<T> controller) {
        activities.add(controller);
        return controller.setup();
    }

    @After
    public void stopServices() {
        // Controllers are ended in creation order and the list is then cleared, because it is
        // static and would otherwise grow across tests.
        for (ActivityController<?> controller : activities) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException alreadyPausedOrFinished) {
                // a test may have paused or finished it itself
            }
        }
        activities.clear();
        // The server stops only after all activities are gone, so none of them is left mid-request
        // against a live server.
        services.server.stop();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Replaces the active network with a Wi-Fi entry; the flag sets whether its state is reported
     * as connected or disconnected.
     */
    private static void setNetwork(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /**
     * Advances the paused main looper's clock by the given time and runs every task that falls
     * due, including delayed ones such as the splash wait.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The activity that the given one started, built as Android would. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the next intent started by the given activity off the queue, so a second call sees
        // the one after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The activity is built from that exact intent, so its extras reach it, and it is
        // registered for teardown.
        return started(Robolectric.buildActivity(type, intent)).get();
    }

    /**
     * Idles first so pending fragment transactions and posted UI work complete, then returns
     * whatever fragment occupies the drawer-wrapper container, or null.
     */
    private static Fragment shown(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.radar_left_drawer_wrapper);
    }

    /**
     * Returns only once Home has at least one row, which means the first weather response has been
     * turned into the home list.
     */
    private static MainActivity main() throws InterruptedException {
        MainActivity main = started(Robolectric.buildActivity(MainActivity.class)).get();
        await(() -> homeRows(main).size() > 0);
        return main;
    }

    /**
     * Returns an empty list rather than failing while Home is not shown or its view or adapter is
     * not ready yet, so await can keep polling.
     */
    @SuppressWarnings("unchecked")
    private static List<HomeViewTypeModel> homeRows(MainActivity main) {
        Fragment home = shown(main);
        if (!(home instanceof HomeFragment) || home.getView() == null) {
            return List.of();
        }
        RecyclerView list = home.requireView().findViewById(R.id.forecast_recycler_view);
        if (list.getAdapter() == null) {
            return List.of();
        }
        try {
            // The rows live in the adapter's private dataSet field; a renamed field fails the test
            // through the AssertionError below.
            Field field = list.getAdapter().getClass().getDeclaredField("dataSet");
            field.setAccessible(true);
            return (List<HomeViewTypeModel>) field.get(list.getAdapter());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The home row of the given type, created and bound as the list would. */
    private static View homeRow(MainActivity main, int type) {
        RecyclerView list = shown(main).requireView().findViewById(R.id.forecast_recycler_view);
        List<HomeViewTypeModel> rows = homeRows(main);
        // The first row of the requested type is created and bound at its real position, so the
        // view shows that row's data without any layout pass.
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getType() == type) {
                @SuppressWarnings("unchecked")
                RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
                RecyclerView.ViewHolder holder = adapter.createViewHolder(list, type);
                adapter.bindViewHolder(holder, i);
                return holder.itemView;
            }
        }
        throw new AssertionError("no home row of type " + type);
    }

    /** The first row of a list, created and bound as the list would. */
    private static View firstRow(RecyclerView list) {
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        return holder.itemView;
    }

    /**
     * Row types are compared as plain ints, such as 6 for the live rows and 7 and 5 for the
     * headlines, as used by the tests below.
     */
    private static boolean hasRow(MainActivity main, int type) {
        return homeRows(main).stream().anyMatch(row -> row.getType() == type);
    }

    /**
     * Depth-first search for the first TextView whose text equals the given text exactly and that
     * isShown reports as shown, so hidden copies are skipped; it returns null when none matches.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Throws if the view with that id is not a TextView, and fails with a NullPointerException if
     * it is absent.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void firstRunOnboardsWithTheChannelThenTheLocationSlideAndOpensMain() throws InterruptedException {
        // With no FirstRun preference, the splash screen hands over to onboarding after its
        // one-second wait instead of going to MainActivity.
        SplashActivity splash = started(Robolectric.buildActivity(SplashActivity.class)).get();
        idle(1000);
        OnBoardingActivity onboarding = next(splash, OnBoardingActivity.class);
        assertTrue(splash.isFinishing());
        // The first button moves the pager to its second page, index 1, the location slide.
        onboarding.findViewById(R.id.buttonEA).performClick();
        assertEquals(1, onboarding.getPager().getCurrentItem());
        // The permission is granted before the enable-location click, so the flow continues
        // straight to MainActivity.
        shadowOf(onboarding.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        onboarding.findViewById(R.id.buttonEnableLocation).performClick();
        idle(100);
        services.server.stop(); // the first weather request fails: Home opens without its rows
        MainActivity main = next(onboarding, MainActivity.class);
        // Reaching MainActivity must have stored FirstRun as false, so later starts skip
        // onboarding.
        assertFalse(app().getSharedPreferences(app().getPackageName(), 0).getBoolean("FirstRun", true));
        // Twenty rounds of 50 ms looper time plus 50 ms real sleep give the failing request time
        // on its background thread, about one second in all, and let its result post back to the
        // main thread.
        for (int i = 0; i < 20; i++) {
            idle(50);
            Thread.sleep(50);
        }
        assertTrue(shown(main) instanceof HomeFragment);
        assertTrue(homeRows(main).isEmpty());
        // Home must cope with the failed first response without logging an event it could not
        // deliver.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("Could not dispatch event")));
    }

    @Test
    public void aLaterRunOpensMainOnHome() throws InterruptedException {
        // commit writes the flag synchronously, so it is in place before the splash screen reads
        // it.
        app().getSharedPreferences(app().getPackageName(), 0).edit().putBoolean("FirstRun", false).commit();
        SplashActivity splash = started(Robolectric.buildActivity(SplashActivity.class)).get();
        idle(1000);
        MainActivity main = next(splash, MainActivity.class);
        await(() -> homeRows(main).size() > 0);
        assertTrue(shown(main) instanceof HomeFragment);
        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        assertEquals(R.id.action_home, navigation.getSelectedItemId());
    }

    @Test
    public void offlineLandsSoftlyAndContinuesToMainWhenTheNetworkReturns() {
        setNetwork(false);
        SplashActivity splash = started(Robolectric.buildActivity(SplashActivity.class)).get();
        idle(1000);
        SoftLandingActivity landing = next(splash, SoftLandingActivity.class);
        // The header text identifies the network cause of the soft landing.
        assertEquals(app().getString(R.string.soft_landing_header_text_network), text(landing.getWindow().getDecorView(), R.id.header_text));
        setNetwork(true);
        // The connectivity broadcast makes the landing screen re-check the network, which now
        // reports connected.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(100);
        assertTrue(landing.isFinishing());
        // MainActivity is started through the application context; the second read of the queue
        // proves it was started only once.
        assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertNull("MainActivity started once", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theBottomNavigationHasFiveTabsInOrderAndOpensEachScreen() throws InterruptedException {
        // Pointing the livestream at a path the server does not serve makes the first Home come up
        // without live rows.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of("SERVICES_LIVESTREAM", services.server.baseUrl() + "/none"));
        MainActivity main = main(); // the livestream fetch fails: Home has no live rows
        assertFalse(hasRow(main, 6));
        // Restored before navigating, so the Home rebuilt at the end of the tab loop fetches live
        // streams from the working path.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of("SERVICES_LIVESTREAM", services.server.baseUrl() + "/livestream"));
        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        int[] ids = {R.id.action_home, R.id.action_radar, R.id.action_location, R.id.action_stormpins, R.id.action_more};
        assertEquals(5, navigation.getMenu().size());
        for (int i = 0; i < ids.length; i++) {
            assertEquals(ids[i], navigation.getMenu().getItem(i).getItemId());
        }
        // Home is visited last, so the loop ends on a newly built Home fragment, whose fetch the
        // final await waits for.
        Object[][] tabs = {{R.id.action_radar, FDMapFragment.class}, {R.id.action_location, LocationSearchFragment.class},
                {R.id.action_stormpins, StormPinsFragment.class}, {R.id.action_more, MenuFragment.class}, {R.id.action_home, HomeFragment.class}};
        for (Object[] tab : tabs) {
            navigation.setSelectedItemId((Integer) tab[0]);
            assertEquals(tab[1], shown(main).getClass());
            if (tab[1] == FDMapFragment.class) { // no location fix: the radar shows the default place
                var target = ((WSIMapView) shown(main).requireView().findViewById(R.id.map_view)).getWSIMap().getCameraPosition().getTarget();
                assertEquals(28.5383, target.getLatitude(), 1e-6);
                assertEquals(-81.3792, target.getLongitude(), 1e-6);
            }
        }
        await(() -> hasRow(main, 6)); // the new Home fetches the live streams again
    }
    /** Headlines have arrived from WxWorks and reached Home (the top one and the list). */
    private static void awaitHeadlines(MainActivity main) throws InterruptedException {
        await(() -> hasRow(main, 7) && hasRow(main, 5));
    }

    /**
     * Every expected text and count comes from the Orlando sample served from the intellicast stub
     * directory.
     */
    @Test
    public void homeShowsTheConditionsTodaysHoursTheNextFiveDaysTheAlertBannerHeadlinesAndTheRadarPreview() throws InterruptedException {
        MainActivity main = main();
        View home = shown(main).requireView();
        assertEquals("68°", text(home, R.id.current_temperature));
        assertEquals("Partly Cloudy", text(home, R.id.current_weather_condition));
        assertEquals("7 mph winds from the East.", text(home, R.id.current_weather_description));
        // Row type 0 holds the alert banner and the sunrise time; its alert list is bound through
        // firstRow like any nested list.
        View details = homeRow(main, 0);
        assertEquals(View.VISIBLE, details.findViewById(R.id.alert_layout).getVisibility());
        RecyclerView alerts = details.findViewById(R.id.alert_recyclerView);
        assertEquals("Small Craft Advisory", text(firstRow(alerts), R.id.alert_names));
        assertEquals("7:12 AM", text(details, R.id.sunrise_text));
        RecyclerView hours = homeRow(main, 2).findViewById(R.id.recyclerViewHourly);
        assertTrue(hours.getAdapter().getItemCount() > 0);
        RecyclerView days = homeRow(main, 9).findViewById(R.id.recyclerViewHourly);
        // The days row, type 9, must hold exactly five days.
        assertEquals(5, days.getAdapter().getItemCount());
        // the sample's condition codes have icons: now, the hours and the days
        assertNotNull(((ImageView) home.findViewById(R.id.weather_icon)).getDrawable());
        assertNotNull(((ImageView) firstRow(hours).findViewById(R.id.view_today_temperature_image)).getDrawable());
        assertNotNull(((ImageView) firstRow(days).findViewById(R.id.icon_weather_condition)).getDrawable());
        assertTrue(hasRow(main, 3));
        awaitHeadlines(main);
        assertEquals("Storms this evening", text(homeRow(main, 7), R.id.title));
        assertEquals("Cooler weekend", text(firstRow(homeRow(main, 5).findViewById(R.id.recyclerViewHeadline)), R.id.title));
        // new weather (a refresh, a location update) rebuilds the rows with the headlines again
        Object before = WeatherDataPresenter.newInstance().getCurrent();
        WeatherDataPresenter.newInstance().fetchData();
        await(() -> WeatherDataPresenter.newInstance().getCurrent() != before);
        assertTrue(hasRow(main, 7) && hasRow(main, 5));
    }

    @Test
    public void theMoreMenuOpensEachOfItsEntries() throws InterruptedException {
        MainActivity main = main();
        // The Warnings and notification entries depend on this data, so the test waits for the
        // alerts and the notification feed before opening the menu.
        await(() -> WeatherDataPresenter.newInstance().getSortedNotificationAlerts() != null);
        NotificationDataPresenter.newInstance().fetchData(false);
        await(() -> SharedResources.newInstance().getNotification() != null);
        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        Object[][] entries = {{"Hour-by-Hour Forecast", TomorrowFragment.class}, {"10 Day", WeekFragment.class},
                {"Today", NewTodayFragment.class}, {"Warnings", AlertFragment.class}, {"Rain moves in tonight", NotificationFragment.class},
                {"Weather Updates", MetVideoFragment.class}, {"Weather News", InternalWebViewFragment.class},
                {"Traffic", InternalWebViewFragment.class}, {"News App", AppLinkFragment.class}, {"Settings", SettingsFragment.class},
                {"Lightning", FDMapFragment.class}};
        // Each round goes to Home and then to More, so every entry is found in a newly shown menu
        // rather than on the screen the previous entry opened.
        for (Object[] entry : entries) {
            navigation.setSelectedItemId(R.id.action_home);
            navigation.setSelectedItemId(R.id.action_more);
            assertTrue(shown(main) instanceof MenuFragment);
            View row = findText(shown(main).requireView(), (String) entry[0]);
            assertNotNull("menu entry " + entry[0], row);
            row.performClick();
            // The entry text serves as the assertion message, so a failure names the menu entry
            // that opened the wrong screen.
            assertEquals(entry[0].toString(), entry[1], shown(main).getClass());
            // Today also has its own link to the hour-by-hour list, checked here while it is on
            // screen.
            if (shown(main) instanceof NewTodayFragment) {
                shown(main).requireView().findViewById(R.id.next48hours).performClick();
                assertTrue(shown(main) instanceof TomorrowFragment);
            }
        }
    }

    /**
     * Drains every intent the application has started so far and reports whether any of them
     * targeted ForceUpdateActivity; a later call sees only intents started after this one.
     */
    private static boolean updateScreenStarted() {
        boolean started = false;
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started |= intent.getComponent() != null && intent.getComponent().getClassName().equals(ForceUpdateActivity.class.getName());
        }
        return started;
    }

    @Test
    public void anInstalledVersionBelowTheRequiredOneIsSentToTheUpdateScreen() throws InterruptedException {
        // A required version of 394 must not trigger the update screen while 395 must, which
        // places the installed version between the two.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of("APP_FORCE_VERSION", "394"));
        main();
        assertFalse(updateScreenStarted());
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of("APP_FORCE_VERSION", "395"));
        // A second MainActivity is built so that it reads the new requirement at start-up.
        started(Robolectric.buildActivity(MainActivity.class));
        assertTrue(updateScreenStarted());
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of("APP_FORCE_VERSION", "0"));
    }

    @Test
    public void hourByHourAndTenDaysShowTheHeadlinesOfTheirHourAndDay() throws InterruptedException {
        MainActivity main = main();
        awaitHeadlines(main);
        // The hour list is opened directly by event, without navigating there.
        main.handleEvent(UiEvent.SHOW_TOMORROW_LIST, null);
        RecyclerView hours = shown(main).requireView().findViewById(R.id.view_hourly_list);
        boolean bound = false;
        for (int i = 0; i < hours.getAdapter().getItemCount(); i++) {
            Object row = ((HourAdapter) hours.getAdapter()).getItem(i);
            Hourly hourly = (Hourly) row;
            // The only hourly entries carrying a headline must be at local hour 15; the loop also
            // requires at least one such entry.
            if (hourly.getHourlyHeadline() != null) {
                assertEquals(15, hourly.getLocalTime());
                bound = true;
            }
        }
        assertTrue("an afternoon headline is bound to its hour", bound);
        // each day's header shows its first hour (the first day 10 AM 66°, the next 12 AM 56° 20%), at the header height
        hours.measure(0, 0);
        hours.layout(0, 0, 1000, 4000);
        Canvas canvas = new Canvas(Bitmap.createBitmap(1000, 4000, Bitmap.Config.ARGB_8888));
        // The decoration draws onto a canvas backed by a bitmap, and the shadow canvas records
        // every text it draws in order.
        hours.getItemDecorationAt(0).onDrawOver(canvas, hours, new RecyclerView.State());
        List<String> drawn = new java.util.ArrayList<>();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            drawn.add(shadowOf(canvas).getDrawnTextEvent(i).text);
        }
        // The first recorded text is skipped; the next two are the first day's header hour and
        // temperature.
        assertEquals(List.of("10 AM", "66°, "), drawn.subList(1, 3));
        assertTrue(drawn.containsAll(List.of("12 AM", "56°, ", "20%")));
        // The first row starts exactly one section header height from the top, below the first
        // header.
        assertEquals(app().getResources().getDimensionPixelSize(R.dimen.recycler_section_header_height), hours.getChildAt(0).getTop());
        // Back leaves the hour list before the week list is opened by event.
        main.onBackPressed();
        main.handleEvent(UiEvent.SHOW_WEEK_LIST, null);
        View week = shown(main).requireView();
        assertTrue(text(week, R.id.week_header_title).startsWith(app().getString(R.string.heading_next10days)));
        RecyclerView days = week.findViewById(R.id.view_week_list);
        // The week list is laid out the same way so its rows exist for the text search.
        days.measure(0, 0);
        days.layout(0, 0, 1000, 4000);
        assertNotNull(findText(days, "Cooler weekend"));
    }

    @Test
    public void locationSearchFindsAPlaceSwitchesToItAndKeepsItAsRecentThenFavourite() throws Exception {
        // Tampa is served from a copy of the Orlando sample, made current by asOfToday, with the
        // city name, the sky condition and the sunrise format changed.
        reports.add(27.9506, -82.4572, StubServer.asOfToday(Files.readString(Path.of("stubs/data/intellicast/28.5383_-81.3792.xml")))
                .replace("Orlando", "Tampa").replace("Sky=\"Partly Cloudy\"", "Sky=\"Light Snow\"")
                .replace("Sunrise=\"07:12:00 AM\"", "Sunrise=\"07:12 AM\""));
        MainActivity main = main();
        main.handleEvent(UiEvent.SHOW_TODAY_LIST, null);
        assertEquals("Orlando", text(shown(main).requireView(), R.id.textViewCityName));
        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        navigation.setSelectedItemId(R.id.action_location);
        View search = shown(main).requireView();
        ((TextView) search.findViewById(R.id.inputSearch)).setText("Tam");
        RecyclerView results = search.findViewById(R.id.list_view_city);
        await(() -> findText(results, "Tampa, FL") != null);
        ((View) findText(results, "Tampa, FL").getParent()).performClick();
        await(() -> shown(main) instanceof HomeFragment);
        // Picking the result switches the application's selected latitude before the new weather
        // arrives.
        assertEquals(27.9506, WeatherAppApplication.getInstance().getmCurrentSetectedLat(), 1e-6);
        await(() -> "Tampa".equals(WeatherDataPresenter.newInstance().getCurrent().getCity()));
        idle(100);
        awaitHeadlines(main); // the new place's rows keep the headlines
        ImageView icon = shown(main).requireView().findViewById(R.id.weather_icon);
        // The Light Snow condition must map to the snow icon resource.
        assertEquals(R.drawable.ic_snow, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("07:12 AM", text(homeRow(main, 0), R.id.sunrise_text)); // a sunrise without seconds is shown as given
        main.handleEvent(UiEvent.SHOW_TODAY_LIST, null); // the same Today, showing the new place
        assertEquals("Tampa", text(shown(main).requireView(), R.id.textViewCityName));

        navigation.setSelectedItemId(R.id.action_location);
        RecyclerView recents = shown(main).requireView().findViewById(R.id.recent_search_city_list);
        await(() -> findText(recents, "Tampa, FL") != null);
        // The star sits inside the same row as the city text in the recent searches list.
        View star = ((View) findText(recents, "Tampa, FL").getParent()).findViewById(R.id.fav_imageview);
        star.performClick();
        idle(100);
        // The star opens a bottom sheet fragment outside the drawer container, so it is looked up
        // among all fragments of the manager.
        BottomSheetFragment sheet = (BottomSheetFragment)
                main.getSupportFragmentManager().getFragments().stream()
                        .filter(f -> f instanceof BottomSheetFragment).findFirst().orElse(null);
        assertNotNull(sheet);
        sheet.requireView().findViewById(R.id.button_favourite).performClick();
        RecyclerView favourites = shown(main).requireView().findViewById(R.id.added_city_list);
        await(() -> findText(favourites, "Tampa") != null);

        // edit mode: the favourite is deleted, and stays only a recent search
        ((TextView) shown(main).requireView().findViewById(R.id.edit_title)).performClick();
        idle(100);
        View favourite = (View) findText(favourites, "Tampa").getParent();
        favourite.findViewById(R.id.delete_button).performClick();
        // The first click shows the row's delete confirmation; the second confirms it.
        favourite.findViewById(R.id.button_delete).performClick();
        await(() -> findText(favourites, "Tampa") == null);
        // The database query runs on a pool thread and is joined, and is repeated until the
        // favourites table is empty while Tampa remains a recent search.
        await(() -> java.util.concurrent.CompletableFuture.supplyAsync(() -> DatabaseClient.getInstance(app()).getAppDatabase()
                .LocationDao().getAllFavouriteCities().isEmpty()).join());
    }

    @Test
    public void aSixthFavouriteIsRefusedWithTheOfferToEditTheList() throws InterruptedException {
        // The places are inserted on a pool thread and joined before MainActivity starts, so the
        // location screen loads them: four favourites and one recent search.
        java.util.concurrent.CompletableFuture.runAsync(() -> {
            for (int i = 0; i < 5; i++) {
                LocationEntity place = new LocationEntity();
                place.setPlaceId("place-" + i);
                place.setCityName("Place " + i);
                place.setAddress("Place " + i);
                place.setLatitude("28.5");
                place.setLongitude("-81.4");
                place.setIs_fav(i < 4);
                place.setRecentSearch(i == 4);
                DatabaseClient.getInstance(app()).getAppDatabase().LocationDao().insert(place);
            }
        }).join();
        MainActivity main = main();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.action_location);
        RecyclerView recents = shown(main).requireView().findViewById(R.id.recent_search_city_list);
        await(() -> findText(recents, "Place 4") != null);
        // four favourites and the current location make five
        ((View) findText(recents, "Place 4").getParent()).findViewById(R.id.fav_imageview).performClick();
        // idle(0) runs the tasks already due, enough for the star click to show its dialog.
        idle(0);
        // The dialog's title identifies the offer to edit the favourites list.
        assertEquals(app().getString(R.string.remove_fav_dialog_heading), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void theBannerTellsWhenTheNetworkGoesAndComesBack() throws InterruptedException {
        MainActivity main = main();
        // Each change of the network state is followed by a connectivity broadcast, which is what
        // the activity reacts to.
        setNetwork(false);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(100);
        assertNotNull(findText(main.getWindow().getDecorView(), app().getString(R.string.check_your_internet)));
        setNetwork(true);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(100);
        assertNotNull(findText(main.getWindow().getDecorView(), app().getString(R.string.back_online)));
    }

    @Test
    public void mainAsksForLocationAndOffersTheGpsSettingsWhenLocationIsOff() throws InterruptedException {
        MainActivity main = main();
        // MainActivity must have asked for fine location on its own start-up.
        assertTrue(List.of(shadowOf(main).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // Both providers are turned off, so no location source is available once the permission is
        // granted.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // The shared flag is set before the call, so the dialog is allowed to appear.
        SharedResources.newInstance().setLocationDialogToBeShown(true);
        main.showLocationEnableDialogToUser();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(app().getString(R.string.enable_gps_title), dialog.getTitle().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        Intent started;
        // Started intents are drained until one opens the location source settings, or the queue
        // runs out.
        do {
            started = shadowOf(main).getNextStartedActivity();
        } while (started != null && !android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS.equals(started.getAction()));
        assertNotNull("the location settings are opened", started);
    }

    @Test
    public void theBackKeyLeadsHomeFromEachScreenAndLeavesFromHome() throws InterruptedException {
        MainActivity main = main();
        // Each screen is opened by event from Home, left with one back press, and must land on
        // Home again.
        UiEvent[] screens = {UiEvent.SHOW_WEEK_LIST,
                UiEvent.SHOW_TODAY_LIST, UiEvent.SHOW_SETTINGS,
                UiEvent.SHOW_LIVE_RADAR, UiEvent.SHOW_STORMPINS,
                UiEvent.SHOW_WEBVIEW, UiEvent.SHOW_MORE};
        for (UiEvent screen : screens) {
            main.handleEvent(screen, null);
            assertFalse(shown(main) instanceof HomeFragment);
            main.onBackPressed();
            assertTrue(screen + " goes back home", shown(main) instanceof HomeFragment);
        }
        // A back press on Home itself finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void videosPlayFromHomeTheMetUpdatesAndAnAdHocAlert() throws InterruptedException {
        MainActivity main = main();
        // The live row, type 6, has a play button that opens the HLS player on Home.
        homeRow(main, 6).findViewById(R.id.playIconImageView).performClick();
        idle(100);
        assertTrue(((HomeFragment) shown(main)).isHlsPlayerVisible());
        // Back first closes the player and keeps Home open.
        main.onBackPressed();
        idle(100);
        assertFalse(((HomeFragment) shown(main)).isHlsPlayerVisible());

        main.handleEvent(UiEvent.SHOW_MET_UPDATES, null);
        MetVideoFragment met = (MetVideoFragment) shown(main);
        RecyclerView list = met.requireView().findViewById(R.id.view_tomorrow_list);
        assertNotNull(findText(list, "Evening forecast"));
        list.findViewById(R.id.playIconImageView).performClick();
        idle(100);
        assertTrue(met.isHlsPlayerVisible());

        // An ad hoc alert of video type with a stream URL is placed in shared resources before its
        // screen opens, which the screen reads.
        WSIPushAlertDetails alert = new WSIPushAlertDetails();
        alert.setTitle("Flooding update");
        alert.setDescription("Roads closed downtown");
        alert.setAdHocAlertType("video/mp4");
        alert.setURL("http://127.0.0.1/flood.m3u8");
        SharedResources.newInstance().setWsiPushAlertDetails(alert);
        main.handleEvent(UiEvent.SHOW_AD_HOC_ALERT, null);
        View adHoc = shown(main).requireView();
        assertEquals("Flooding update", text(adHoc, R.id.notification_header));
        adHoc.findViewById(R.id.icon_play).performClick();
        idle(100);
        assertTrue(((AdHocFragment) shown(main)).isHlsPlayerVisible());
    }

    @Test
    public void anAlertPushOpensItsScreenAndAnAlertNearbyIsAHeadsUpNotification() throws InterruptedException {
        MainActivity main = main();
        WSIPushAlertDetails alert = new WSIPushAlertDetails();
        alert.setTitle("Tornado Warning");
        alert.setType("Warning");
        alert.setTypeInt(7);
        alert.setAdHocAlertType("text/html");
        alert.setDescription("Take shelter now");
        // The alert travels as an extra on the local locationUpdates broadcast; the activity
        // answers with a notification under id 999.
        Intent local = new Intent("locationUpdates");
        local.putExtra("WSI_ALERT_DETAILS", alert);
        LocalBroadcastManager.getInstance(main).sendBroadcast(local);
        idle(100);
        android.app.Notification headsUp = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(999);
        assertEquals("Tornado Warning", shadowOf(headsUp).getContentTitle().toString());
        assertEquals("Warning", shadowOf(headsUp).getContentText().toString());

        // the user taps it while the app is in the background: the running MainActivity opens the alert
        main.onPause();
        // The pending intent of the notification is recovered as the plain intent it wraps.
        Intent tap = shadowOf(headsUp.contentIntent).getSavedIntent();
        // onNewIntent is protected, so it is called through reflection, as Android would call it
        // for a running activity.
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "onNewIntent",
                ReflectionHelpers.ClassParameter.from(Intent.class, tap));
        assertTrue(shown(main) instanceof AdHocFragment);
        assertEquals("Tornado Warning", text(shown(main).requireView(), R.id.notification_header));
    }
}
