/*
 * Robolectric tests of the home radar map inside a bare FragmentActivity. homeMap builds the map,
 * runs it through start, resume and a location change, then drains the main looper, recording
 * every map state in states as it goes. The tests check three things: the default radar layer and
 * the camera following the app's selected coordinates, overlay choices made on FDMapFragment
 * carrying over to a later home map, and a map snapshot written by SnapshotSaver and read back by
 * SnapshotLoader.
 */
package com.belnotra.weather.app.view.CustomView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.util.SnapshotLoader;
import com.belnotra.weather.app.util.SnapshotSaver;
import com.belnotra.weather.app.view.fragments.FDMapFragment;
import com.belronor.mapsdk.map.WSIMap;
import com.belronor.mapsdk.map.WSIMapGeoOverlay;
import com.belronor.mapsdk.map.WSIMapOptions;
import com.belronor.mapsdk.map.WSIMapRasterLayerDataDisplayMode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecyclerMapViewTest {
    private WeatherAppApplication app;
    private ActivityController<FragmentActivity> controller;
    /**
     * Every state passed to the map-changed callback, in arrival order; it is shared by all maps
     * built by homeMap within one test.
     */
    private final List<Integer> states = new ArrayList<>();

    @Before
    public void setUp() {
        app = WeatherAppApplication.getInstance();
        // The selected coordinates are set before any map exists, so the first camera target
        // checked below comes from these values.
        app.setmCurrentSetectedLat(28.54);
        app.setmCurrentSetectedLon(-81.38);
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
    }

    /** What HomeRadarFragment does with the hidden home map. */
    private RecyclerMapView homeMap() {
        // The map is attached to the activity's content view before its lifecycle calls, so it
        // runs inside a real view hierarchy.
        RecyclerMapView map = new RecyclerMapView(controller.get(), new WSIMapOptions());
        ((ViewGroup) controller.get().findViewById(android.R.id.content)).addView(map);
        // The callback is registered before onStart, so states already reported during start-up
        // are also recorded.
        map.addOnMapChangedCallback((view, state) -> states.add(state));
        map.onStart();
        map.onResume();
        map.getLocationChanged();
        // Draining the main looper lets posted work such as reaching the ready state and moving
        // the camera finish before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return map;
    }

    /**
     * Finds the geo overlay with the exact given name and reports whether it is on for this map
     * view; the first match wins.
     */
    private static boolean overlayOn(RecyclerMapView map, String name) {
        for (WSIMapGeoOverlay overlay : map.getWSIMap().getAllGeoOverlays()) {
            if (overlay.getName().equals(name)) {
                return overlay.isTurnedOn(map);
            }
        }
        // An unknown name fails the test with that name instead of returning false, so a misspelt
        // overlay cannot pass as merely off.
        throw new AssertionError(name);
    }

    @Test
    public void homeMapShowsTheFirstRadarLayerAndFollowsTheCity() {
        RecyclerMapView map = homeMap();
        WSIMap wsiMap = map.getWSIMap();

        assertEquals("RadarSmooth", wsiMap.getActiveRasterLayer().getName());
        assertTrue(overlayOn(map, "StormTracks"));
        assertEquals(WSIMapRasterLayerDataDisplayMode.LOOPING, wsiMap.getActiveRasterLayerDataDisplayMode());
        assertTrue(states.contains(RecyclerMapView.OnWSIMapViewChangedCallback.MAP_STATE_READY));
        assertEquals(28.54, wsiMap.getCameraPosition().getTarget().getLatitude(), 1e-9);

        // Only the application's coordinates change here; the camera moves only once
        // getLocationChanged is called and the looper is drained.
        app.setmCurrentSetectedLat(40.71);
        app.setmCurrentSetectedLon(-74.01);
        map.getLocationChanged();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(40.71, wsiMap.getCameraPosition().getTarget().getLatitude(), 1e-9);
        assertEquals(-74.01, wsiMap.getCameraPosition().getTarget().getLongitude(), 1e-9);
    }

    @Test
    public void homeMapKeepsTheOverlaysChosenOnTheRadarScreen() {
        // The fragment is built for the third radar layer, index 2, which the assertion below
        // shows is titled Lightning.
        FDMapFragment radar = new FDMapFragment(app.getRadarLayer().get(2));
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, radar).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // Pausing and stopping the activity ends the radar fragment's visible life before a new
        // home map is created to read the overlay state.
        controller.pause().stop();

        assertEquals("Lightning", app.getRadarLayer().get(2).getTitle());
        assertTrue(overlayOn(homeMap(), "Lightning"));
    }

    @Test
    public void homeMapSnapshotIsSavedAndShownAgain() {
        // AsyncTasks then run inline on the calling thread, so only their main-thread results need
        // the looper drains that follow.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Context context = controller.get();
        // The slot starts holding a real bitmap, so the later assertNull proves the loader
        // actively delivered null when nothing was saved.
        Bitmap[] loaded = new Bitmap[]{Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)};
        new SnapshotLoader(context, bitmap -> loaded[0] = bitmap).execute();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(loaded[0]);

        Uri[] saved = new Uri[1];
        // The snapshot bitmap goes to SnapshotSaver under the name map0, and the saved Uri is
        // stored in the map preferences under key map0 for the second load.
        homeMap().getWSIMap().snapshot(bitmap -> new SnapshotSaver(context, uri -> {
            saved[0] = uri;
            context.getSharedPreferences("map", Context.MODE_PRIVATE).edit().putString("map0", uri.toString()).apply();
        }).name("map0").execute(bitmap), null);
        shadowOf(Looper.getMainLooper()).idle();
        new SnapshotLoader(context, bitmap -> loaded[0] = bitmap).execute();
        shadowOf(Looper.getMainLooper()).idle();

        // The saved file must exist with a non-zero length, and the reloaded bitmap must be
        // present and not recycled.
        assertTrue(new File(saved[0].getPath()).length() > 0);
        assertNotNull(loaded[0]);
        assertFalse(loaded[0].isRecycled());
    }
}
