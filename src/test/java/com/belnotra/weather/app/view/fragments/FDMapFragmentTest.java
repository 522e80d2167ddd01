/*
 * Robolectric tests that host FDMapFragment in a FragmentActivity for a radar layer picked by
 * title from the application's layer list. They then read back the map view's state (active raster
 * layer, display mode, overlays, camera, map type), the header, legend and loop views, and the
 * layer-picker dialog. setUp puts the selected coordinates on the application singleton and brings
 * the activity up. Each test calls showRadar first, because it sets the fragment field that every
 * other helper reads through requireView. Open dialogs are found as direct children of the
 * activity's content view that carry the dialogplus outermost container id.
 */
package com.belnotra.weather.app.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.model.layers.RADARLAYER;
import com.belnotra.weather.app.util.SharedPrefUtils;
import com.belronor.mapsdk.map.WSIMap;
import com.belronor.mapsdk.map.WSIMapGeoOverlay;
import com.belronor.mapsdk.map.WSIMapRasterLayerDataDisplayMode;
import com.belronor.mapsdk.map.WSIMapType;
import com.belronor.mapsdk.map.WSIMapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class FDMapFragmentTest {
    private WeatherAppApplication app;
    private ActivityController<FragmentActivity> controller;
    private FragmentActivity activity;
    private FDMapFragment fragment;

    @Before
    public void setUp() {
        // The application is a singleton, so the coordinates set here stay in place for the
        // fragment created later in each test.
        app = WeatherAppApplication.getInstance();
        app.setmCurrentSetectedLat(28.54);
        app.setmCurrentSetectedLon(-81.38);
        // setup() drives the activity through create, start and resume, so a fragment can be
        // committed to it at once.
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = controller.get();
    }

    private void showRadar(RADARLAYER layer) {
        fragment = new FDMapFragment(layer);
        // commitNow runs the transaction synchronously, so requireView works immediately. Idling
        // the main looper then runs whatever the fragment posted while starting.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Matches the exact title. A title that no layer has throws an AssertionError naming it,
     * rather than returning null to a later call.
     */
    private RADARLAYER layer(String title) {
        for (RADARLAYER radarlayer : app.getRadarLayer()) {
            if (radarlayer.getTitle().equals(title)) {
                return radarlayer;
            }
        }
        throw new AssertionError(title);
    }

    private WSIMapView mapView() {
        return fragment.requireView().findViewById(R.id.map_view);
    }

    private String text(int id) {
        return ((TextView) fragment.requireView().findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return fragment.requireView().findViewById(id).getVisibility();
    }

    /**
     * Searches every geo overlay of the map by name and asks whether it is on for this map view.
     * An unknown name throws with that name.
     */
    private boolean overlayOn(String name) {
        for (WSIMapGeoOverlay overlay : mapView().getWSIMap().getAllGeoOverlays()) {
            if (overlay.getName().equals(name)) {
                return overlay.isTurnedOn(mapView());
            }
        }
        throw new AssertionError(name);
    }

    /**
     * Reads the resource id that Robolectric recorded for the legend's background drawable, so
     * tests can compare it with R.drawable ids.
     */
    private int legendRes() {
        return shadowOf(fragment.requireView().findViewById(R.id.legend_image).getBackground()).getCreatedFromResId();
    }

    /**
     * Only direct children of the content view are examined. An empty list means no dialog is
     * open.
     */
    private List<View> dialogs() {
        List<View> found = new ArrayList<>();
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i).getId() == com.orhanobut.dialogplus.R.id.dialogplus_outmost_container) {
                found.add(content.getChildAt(i));
            }
        }
        return found;
    }

    /**
     * A depth-first search that returns the first ListView found, the view itself included, or
     * null when the tree has none.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = listIn(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    @Test
    public void radarScreenShowsTheConfiguredLayer() {
        showRadar(layer("Radar Default"));

        WSIMap map = mapView().getWSIMap();
        assertEquals("Radar", text(R.id.header_title));
        assertEquals("RadarSmooth", map.getActiveRasterLayer().getName());
        assertEquals("Radar Smooth", text(R.id.current_layer_name));
        assertTrue(overlayOn("StormTracks"));
        assertEquals(View.VISIBLE, visibility(R.id.legend_layout));
        assertEquals(R.drawable.legend_radar, legendRes());
        // a looping layer with a loop window: loop controls shown, playing, the frame's time
        assertEquals(View.VISIBLE, visibility(R.id.map_loop_layout));
        assertEquals(WSIMapRasterLayerDataDisplayMode.LOOPING, map.getActiveRasterLayerDataDisplayMode());
        assertTrue(((CompoundButton) fragment.requireView().findViewById(R.id.map_loop_play_tb)).isChecked());
        // The time label in h:mm AM/PM form with one or two hour digits, for example "9:05 PM".
        assertTrue(text(R.id.current_layer_time).matches("\\d{1,2}:\\d\\d [AP]M"));
    }

    @Test
    public void loopControlsStopAndScrubTheLoop() {
        showRadar(layer("Radar Default"));
        WSIMap map = mapView().getWSIMap();

        ((CompoundButton) fragment.requireView().findViewById(R.id.map_loop_play_tb)).setChecked(false);
        android.widget.SeekBar bar = fragment.requireView().findViewById(R.id.map_loop_bar);
        // Progress 0 selects the first frame of the loop. Idling afterwards lets the change
        // listeners run before the checks.
        bar.setProgress(0);
        shadowOf(Looper.getMainLooper()).idle();

        // the first frame of the loop: off Wi-Fi the loop keeps the last 20 five-minute frames
        long step = 300_000L;
        // Floors the current time to a five-minute boundary and steps back 19 frames. For example,
        // 10:07 floors to 10:05, and 10:05 minus 95 minutes gives 8:30, the oldest of the 20
        // frames.
        long first = System.currentTimeMillis() / step * step - 19 * step;
        assertEquals(WSIMapRasterLayerDataDisplayMode.STATIC, map.getActiveRasterLayerDataDisplayMode());
        // Formatted in the US locale and the default time zone, so the expected text has the same
        // h:mm a shape as the label.
        assertEquals(new SimpleDateFormat("h:mm a", Locale.US).format(new Date(first)), text(R.id.current_layer_time));
    }

    @Test
    public void pickingALayerInTheDialogAppliesIt() {
        showRadar(layer("Radar Default"));

        // Clicking the floating action button opens the layer-picker dialog, which is the first
        // entry of dialogs().
        fragment.requireView().findViewById(R.id.floatingActionButton).performClick();
        ListView list = listIn(dialogs().get(0));
        int snow = app.getRadarLayer().indexOf(layer("Snow"));
        // The click position counts the list's header views but the id is the adapter index. The
        // Snow index is therefore shifted by the header count for the position only.
        list.performItemClick(null, snow + list.getHeaderViewsCount(), snow);
        // Advances the looper clock one second so that delayed work after the pick, including
        // closing the dialog, has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("SnowFall", mapView().getWSIMap().getActiveRasterLayer().getName());
        assertFalse(overlayOn("StormTracks"));
        assertEquals("Snow", text(R.id.header_title));
        assertEquals(R.drawable.legend_snow, legendRes());
        assertEquals(View.GONE, visibility(R.id.map_loop_layout));
        assertEquals(WSIMapRasterLayerDataDisplayMode.STATIC, mapView().getWSIMap().getActiveRasterLayerDataDisplayMode());
        // The picked index is stored in SharedResources as the selected radar position.
        assertEquals(snow, SharedResources.newInstance().getSelectedRadarPos());
        assertTrue(dialogs().isEmpty());
        // without the loop bar the legend and the layers button stay on screen
        View root = fragment.requireView();
        // Measures the root at exactly 480 by 800 and lays it out. A legend bottom of 800 puts it
        // on the root's bottom edge, and a button top above 0 keeps the button inside the view.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        assertEquals(800, root.findViewById(R.id.legend_layout).getBottom());
        assertTrue(root.findViewById(R.id.floatingActionButton).getTop() > 0);
    }

    @Test
    public void layerButtonClosesTheOpenDialog() {
        showRadar(layer("Radar Default"));
        View fab = fragment.requireView().findViewById(R.id.floatingActionButton);

        fab.performClick();
        assertEquals(1, dialogs().size());
        // A second click on the same button closes the dialog it opened rather than opening
        // another.
        fab.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(dialogs().isEmpty());
    }

    @Test
    public void transparencyAndMapTypeAreKept() {
        // The map type is stored before the fragment exists. The fragment reads it when it starts,
        // giving SATELLITE_DARK with white layer-name text.
        new SharedPrefUtils(activity).putInt("map_type", 1);
        showRadar(layer("Lightning"));

        WSIMap map = mapView().getWSIMap();
        assertEquals(WSIMapType.SATELLITE_DARK, map.getMapType());
        assertEquals(Color.WHITE, ((TextView) fragment.requireView().findViewById(R.id.current_layer_name)).getCurrentTextColor());
        // The active Lightning raster layer is expected at transparency 30.
        assertEquals(30, map.getActiveRasterLayerTransparency(map.getActiveRasterLayer()));
        assertTrue(overlayOn("Lightning"));
    }

    @Test
    public void fixedZoomLayerMovesTheCameraToItsCoordinates() {
        showRadar(layer("Traffic"));

        WSIMap map = mapView().getWSIMap();
        assertEquals("TrafficFlows", map.getActiveRasterLayer().getName());
        // The camera goes to the layer's coordinates, which differ from the 28.54, -81.38 set in
        // setUp. The comparison tolerance is 1e-6.
        assertEquals(28.5383, map.getCameraPosition().getTarget().getLatitude(), 1e-6);
        assertEquals(-81.3792, map.getCameraPosition().getTarget().getLongitude(), 1e-6);
        assertEquals(9, map.getCameraPosition().getZoom(), 1e-6);
        // INVISIBLE hides the button but keeps its place in the layout.
        assertEquals(View.INVISIBLE, visibility(R.id.floatingActionButton));

        // Calls the fragment's change handler directly instead of going through the dialog.
        fragment.onRadarLayerChanged(layer("Lightning")); // a layer without a fixed zoom has the button back
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, visibility(R.id.floatingActionButton));
    }
}
