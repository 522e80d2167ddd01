/*
 * Exercises how location fixes reach the app and how they drive alert-area subscriptions at the
 * alert service. Fixes enter either as a fused LocationResult handed to
 * LocationUpdatesBroadcastReceiver or as GPS fixes fed to BackgroundLocationService, and each path
 * is expected to rebroadcast them locally as locationUpdates intents. WSIPushManager then
 * subscribes the current place, plus any favourites flagged as registered, under a device id kept
 * in preferences. The tests read the stored registered-city list and query the stub's
 * subscriptions endpoint to see what the service holds.
 */
package com.belnotra.weather.app.presenter.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belnotra.weather.app.LocalServices;
import com.belnotra.weather.app.common.WSIPushManager;
import com.belnotra.weather.app.db.LocationEntity;
import com.belnotra.weather.app.model.request.Loc;
import com.belnotra.weather.app.presenter.location.BackgroundLocationService;
import com.belnotra.weather.app.util.Utils;
import com.google.android.gms.location.LocationResult;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;
import stubserver.WsiAlertsHandler;

@RunWith(RobolectricTestRunner.class)
public class LocationUpdatesBroadcastReceiverTest {
    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port, and baseUrl then reports the chosen one. The
        // alerts map is empty because these tests only use subscriptions.
        server = new StubServer(0).handle("/wsi/", new WsiAlertsHandler(Collections.emptyMap())).start();
        // Points the app's alert service at this test's stub.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(
                Collections.singletonMap("SERVICES_WSI_ALERTS", server.baseUrl() + "/wsi/"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Location location(double lat, double lon) {
        Location location = new Location("fused");
        location.setLatitude(lat);
        location.setLongitude(lon);
        return location;
    }

    /**
     * Polls until the registered list exists with exactly the given size, because subscribing
     * finishes asynchronously. It then reads the list again for the caller.
     */
    private static List<Loc> awaitRegistered(int size) throws InterruptedException {
        LocalServices.await(() -> Utils.getWSIRegisteredCityList() != null && Utils.getWSIRegisteredCityList().size() == size);
        return Utils.getWSIRegisteredCityList();
    }

    /** The devices that the alert service has subscribed at a place. */
    private String devicesAt(double lat, double lon) throws Exception {
        // The stub answers with a JSON array of the device ids subscribed at that latitude and
        // longitude; "[]" means none.
        try (InputStream in = new URL(server.baseUrl() + "/wsi/subscriptions?lat=" + lat + "&lon=" + lon).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void fusedUpdateReachesTheAppAndMovesTheAlertSubscription() throws Exception {
        List<Intent> updates = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates.add(intent);
            }
        }, new IntentFilter("locationUpdates"));
        // The result holds two fixes. Exactly one broadcast is expected for the batch, carrying
        // only the last fix, 28.54,-81.38.
        Intent fused = new Intent(LocationUpdatesBroadcastReceiver.ACTION_PROCESS_UPDATES);
        fused.putExtra("com.google.android.gms.location.EXTRA_LOCATION_RESULT",
                LocationResult.create(Arrays.asList(location(28.1, -81.1), location(28.54, -81.38))));

        new LocationUpdatesBroadcastReceiver().onReceive(app, fused);
        // Idling the main looper delivers the local broadcast before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, updates.size());
        assertEquals(28.54, updates.get(0).getDoubleExtra("location_lat", 0), 0.0001);
        assertEquals(-81.38, updates.get(0).getDoubleExtra("location_lng", 0), 0.0001);
        // Only the presence of cityTracked is checked, not its value.
        assertTrue(updates.get(0).hasExtra("cityTracked"));
        assertEquals(28.54, awaitRegistered(1).get(0).getLatitude(), 0.0001);
        String device = Utils.loadString("WSI_UNIQUE_DEVICE_ID");
        // The device id is read from preferences after subscribing, so the expected array holds
        // the id the app created.
        assertEquals(new JSONArray().put(device).toString(), devicesAt(28.54, -81.38));
    }

    @Test
    public void backgroundServiceFollowsTheDeviceWhileRunning() {
        List<Intent> updates = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates.add(intent);
            }
        }, new IntentFilter("locationUpdates"));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ServiceController<BackgroundLocationService> service = Robolectric.buildService(BackgroundLocationService.class).create().startCommand(0, 1);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

        Location gps = location(28.8, -81.27);
        gps.setProvider(LocationManager.GPS_PROVIDER);
        shadowOf(locationManager).simulateLocation(gps);
        shadowOf(Looper.getMainLooper()).idle();
        // Destroying the service is expected to stop its updates, so the second fix must produce
        // no broadcast.
        service.destroy();
        // The second fix is moved to 29.1 and stamped twenty minutes later, so neither the same
        // position nor a short gap in time explains its absence.
        gps.setLatitude(29.1);
        // 20 * 60 * 1000_000_000L is 1,200,000,000,000 ns, twenty minutes. The long literal makes
        // the product long before it could exceed int.
        gps.setElapsedRealtimeNanos(gps.getElapsedRealtimeNanos() + 20 * 60 * 1000_000_000L);
        gps.setTime(gps.getTime() + 20 * 60 * 1000);
        shadowOf(locationManager).simulateLocation(gps);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, updates.size());
        assertEquals(28.8, updates.get(0).getDoubleExtra("location_lat", 0), 0.0001);
    }

    @Test
    public void favouritesRegisteredWithWsiAreSubscribedWithTheCurrentPlace() throws Exception {
        // Tampa is flagged as registered with WSI and Miami is not. Only Tampa is expected to be
        // subscribed with the current place, as the second entry of the registered list.
        LocationEntity tampa = new LocationEntity();
        tampa.setCityName("Tampa");
        tampa.setLatitude("27.95");
        tampa.setLongitude("-82.46");
        tampa.setRegisteredWithWSI(true);
        LocationEntity miami = new LocationEntity();
        miami.setCityName("Miami");
        miami.setLatitude("25.76");
        miami.setLongitude("-80.19");
        Utils.saveFavouriteCity(new ArrayList<>(Arrays.asList(tampa, miami)), app);

        WSIPushManager.getInstance().subscribeLocationForWSIAlerts(app, location(28.54, -81.38), true);

        List<Loc> registered = awaitRegistered(2);
        assertEquals("Tampa", registered.get(1).getName());
        String device = Utils.loadString("WSI_UNIQUE_DEVICE_ID");
        assertEquals(new JSONArray().put(device).toString(), devicesAt(27.95, -82.46));
        assertEquals("[]", devicesAt(25.76, -80.19));
    }

    @Test
    public void unchangedPlacesAreSentAgainOnlyWhenForced() throws Exception {
        // The first subscribe of a place is sent without forcing.
        WSIPushManager.getInstance().subscribeLocationForWSIAlerts(app, location(28.54, -81.38), false);
        awaitRegistered(1);
        String device = Utils.loadString("WSI_UNIQUE_DEVICE_ID");
        // the service loses the subscription
        HttpURLConnection post = (HttpURLConnection) new URL(server.baseUrl() + "/wsi/subscriptions/" + device).openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write("{\"locations\":[]}".getBytes(StandardCharsets.UTF_8));
        assertEquals(200, post.getResponseCode());

        // A fix about 0.001 degrees away counts as the same place. An unforced subscribe therefore
        // sends nothing, and the stub is still empty after a second of idling.
        WSIPushManager.getInstance().subscribeLocationForWSIAlerts(app, location(28.541, -81.381), false);
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[]", devicesAt(28.54, -81.38));

        // Forcing sends the unchanged place again, so the device reappears at the stub.
        WSIPushManager.getInstance().subscribeLocationForWSIAlerts(app, location(28.541, -81.381), true);
        LocalServices.await(() -> {
            try {
                return devicesAt(28.54, -81.38).contains(device);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
