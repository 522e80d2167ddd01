/*
 * A map view built on the WSIMapView base class that shows a current-location marker and applies
 * the radar layer, overlays and loop settings taken from the application's first radar layer
 * entry. Construction registers this view as its own ready callback and as map delegate. Once the
 * map is ready and authorized, onMapReady posts a pass that sets the map type, marker, camera and
 * attribution, restores saved layers and then applies the radar configuration. Lifecycle events
 * from an observed owner are forwarded to the base view's lifecycle methods. Raster frame, layer
 * and failure callbacks keep the shown frame near the current time and tell registered listeners.
 */
package com.belnotra.weather.app.view.CustomView;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.mapbox.mapboxsdk.maps.MapboxMapOptions;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.common.WeatherMappingConstant;
import com.belnotra.weather.app.model.layers.Map;
import com.belnotra.weather.app.model.layers.RADARLAYER;
import com.belnotra.weather.app.util.DLog;
import com.belnotra.weather.app.util.LayerUtil;
import com.belnotra.weather.app.util.SharedPrefUtils;
import com.weather.pangea.model.overlay.Icon;
import com.belronor.mapsdk.map.OnWSIMapViewReadyCallback;
import com.belronor.mapsdk.map.WSIMap;
import com.belronor.mapsdk.map.WSIMapCalloutInfoList;
import com.belronor.mapsdk.map.WSIMapDelegate;
import com.belronor.mapsdk.map.WSIMapGeoOverlay;
import com.belronor.mapsdk.map.WSIMapOptions;
import com.belronor.mapsdk.map.WSIMapRasterLayer;
import com.belronor.mapsdk.map.WSIMapRasterLayerDataDisplayMode;
import com.belronor.mapsdk.map.WSIMapRasterLayerTimeDisplayMode;
import com.belronor.mapsdk.map.WSIMapSelectMode;
import com.belronor.mapsdk.map.WSIMapType;
import com.belronor.mapsdk.map.WSIMapView;
import com.belronor.mapsdk.map.WSIMapViewDelegate;
import com.belronor.mapsdk.map.WSIRasterLayerLoopTimes;
import com.belronor.mapsdk.markers.WSIMarkerView;
import com.belronor.mapsdk.markers.WSIMarkerViewOptions;
import com.belronor.mapsdk.utils.DrawUtils;
import com.belronor.mapsdk.utils.WCameraPosition;
import com.belronor.mapsdk.utils.WLatLng;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class RecyclerMapView extends WSIMapView implements LifecycleObserver, WSIMapDelegate, WSIMapViewDelegate, OnWSIMapViewReadyCallback {

    private static final String START_NAME = "Andover MA";
    /**
     * Static, so every instance shares one position, and each construction or getLocationChanged
     * call overwrites it with the application's currently selected latitude and longitude.
     */
    private static WLatLng START_POS;

    private static final float START_ZOOM = 10;

    private static final String TAG = "RecyclerMapViewer";

    private static final String PREF_RASTER_LAYER_ID = "rasterLayer";
    private static final String PREF_OVERLAYS_ON = "overlaysOn";
    private static final String PREF_TIME_VISIBLE = "time_visible";
    private static final String PREF_LEGEND_VISIBLE = "legend_visible";
    private SharedPreferences pref;
    /**
     * Listeners told when the map becomes ready and when raster frame times change; a HashSet
     * keeps one entry even if the same listener is added twice.
     */
    private final Set<OnWSIMapViewChangedCallback> mapViewChangedCallbacks =
            new HashSet<>();
    private WSIMapType wsiMapType;
    private WSIMarkerView wsiMarkerView;
    /**
     * Both this initializer and commonInit read element 0 of the application's radar layer list,
     * so that list must be non-empty before any instance is built.
     */
    private RADARLAYER radarlayer = (RADARLAYER) WeatherAppApplication.getInstance().getRadarLayer().get(0);
    /**
     * True until the first loop-times callback after a layer change, so the frame is snapped to
     * now only once per new layer.
     */
    private boolean newLayer = true;

    public RecyclerMapView(Context context) {
        super(context);
        commonInit(context);
    }

    public RecyclerMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        commonInit(context);
    }

    public RecyclerMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        commonInit(context);
    }

    public RecyclerMapView(Context context, MapboxMapOptions mapboxMapOptions) {
        super(context, mapboxMapOptions);
        commonInit(context);
    }

    public RecyclerMapView(Context context, WSIMapOptions options) {
        super(context, options);
        commonInit(context);
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreateLifecycleEvent() {
        Log.d(TAG, "onCreateLifecycleEvent");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStartLifecycleEvent() {
        Log.d(TAG, "onStartLifecycleEvent");
        onStart();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResumeLifecycleEvent() {
        Log.d(TAG, "onResumeLifecycleEvent");
        onResume();
    }

    /**
     * Each lifecycle handler here only logs and forwards to the matching base view lifecycle
     * method, so the view must be added as an observer for these to run.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPauseLifecycleEvent() {
        Log.d(TAG, "onPauseLifecycleEvent");
        onPause();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStopLifecycleEvent() {
        Log.d(TAG, "onStopLifecycleEvent");
        getWSIMap().getEventBus().unregister(this);
        onStop();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroyLifecycleEvent() {
        Log.d(TAG, "onDestroyLifecycleEvent");
        // The delegates set in commonInit and initWSIMap are cleared before onDestroy so no
        // further callbacks reach this view.
        getWSIMap().setDelegate(null);
        setDelegate(null);
        setCalloutPresentation(null);
        onDestroy();
    }

    /**
     * The API key is set before initBeforeCreate, and the ready callback and both delegates are
     * registered last, after START_POS, the preference file and radarlayer exist for onMapReady to
     * use.
     */
    private void commonInit(Context context) {
        final WeatherAppApplication aqlApp = WeatherAppApplication.getInstance();
        setApiKey(context, context.getString(R.string.twc_sdk_api_key_1));
        initBeforeCreate(context);
        START_POS = new WLatLng(aqlApp.getmCurrentSetectedLat(), aqlApp.getmCurrentSetectedLon());
        // Saved layer state is read from a private preference file named after the package with
        // "b" appended.
        pref = context.getSharedPreferences(context.getPackageName() + "b", Context.MODE_PRIVATE);
        radarlayer = (RADARLAYER) WeatherAppApplication.getInstance().getRadarLayer().get(0);
        setOnMapReadyCallback(this);
        getWSIMap().setDelegate(this);
        setDelegate(this);
    }

    /**
     * Removes the old marker and recomputes START_POS; if the map is already ready, onMapReady is
     * run again so the marker and camera are rebuilt at the new position. Before readiness, the
     * normal ready callback will use the new position.
     */
    public void getLocationChanged() {
        if (wsiMarkerView != null) {
            getWSIMap().removeMarker(wsiMarkerView);
        }
        START_POS = new WLatLng(WeatherAppApplication.getInstance().getmCurrentSetectedLat(),
                WeatherAppApplication.getInstance().getmCurrentSetectedLon());
        if (isReady()) {
            onMapReady(this);
        }
    }

    @SuppressWarnings("unused")
    public void addOnMapChangedCallback(OnWSIMapViewChangedCallback onMapViewChangedCallback) {
        mapViewChangedCallbacks.add(onMapViewChangedCallback);
    }

    @SuppressWarnings("unused")
    public void removeOnMapChangedCallback(OnWSIMapViewChangedCallback onMapViewChangedCallback) {
        mapViewChangedCallbacks.remove(onMapViewChangedCallback);
    }

    @SuppressWarnings("unused")
    public void clearOnMapChangedCallbacks() {
        mapViewChangedCallbacks.clear();
    }


    @Override
    public void onMapReady(WSIMapView mapView) {
        // Only runs once the map is both ready and authorized. The work is posted to the view's
        // queue, and its order matters: the map type and marker first, then a default raster
        // layer, then the radar layer config, and the listeners only after all of that.
        if (isReady() && isAuthorized()) {
            post(() -> {
                initWSIMap();
                syncUI();
                changeLayerAndOverlay(radarlayer);
                for (OnWSIMapViewChangedCallback event : mapViewChangedCallbacks) {
                    event.onMapReady(mapView, OnWSIMapViewChangedCallback.MAP_STATE_READY);
                }
            });
        }
    }

    /**
     * Any exception is caught and logged, so a failure part way leaves the later steps unapplied,
     * such as the attribution margins or the loop speed.
     */
    private void initWSIMap() {
        try {
            final WSIMap wsiMap = getWSIMap();
            // ******************** MAP TYPE **********************
            final SharedPrefUtils mPrefs = new SharedPrefUtils(getContext());
            // The stored "map_type" integer indexes WeatherAppConstants.mapTypeArray, and
            // getWSIMapType turns that entry into a map type or null if the name doesn't match.
            final String mapType = WeatherAppConstants.mapTypeArray[mPrefs.getInt("map_type")];
            wsiMapType = getWSIMapType(mapType);
            wsiMap.setMapType(wsiMapType);
            restoreMapViewState();
            // ******************** MAP CAMERA **********************
            Icon markerIcon = DrawUtils.getMarkerIconFromDrawableSized(getContext(),
                    R.drawable.ic_maps_indicator_current_position_anim1, null);
            // The old marker is removed first so repeated ready passes leave one marker. Its title
            // is always START_NAME, whatever START_POS is.
            if (wsiMarkerView != null) {
                getWSIMap().removeMarker(wsiMarkerView);
            }
            wsiMarkerView = wsiMap.addMarker(new WSIMarkerViewOptions()
                    .position(START_POS)
                    .icon(markerIcon)
                    .title(START_NAME));


            WSIMapView.setLightningLocation(START_POS.getLatitude(), START_POS.getLongitude());
            wsiMap.moveCamera(WCameraPosition.newLatLngZoom(START_POS, START_ZOOM));
            // Run a second time after the camera move, so the camera is set again to START_POS at
            // START_ZOOM and the saved raster layer and overlays are applied again.
            restoreMapViewState();

            // ******************** ATTRIBUTION **********************
            final int bottomMargin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics()));
            switch (getResources().getConfiguration().orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    wsiMap.setAttributionGravityMargins(Gravity.BOTTOM | Gravity.END, 0, 0, 0, bottomMargin);
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    wsiMap.setAttributionGravityMargins(Gravity.TOP | Gravity.END, 0, 0, 0, 0);
                    break;
            }

            wsiMap.setDelegate(this);
            // The four durations are passed in milliseconds: 300000, 8000, 2000 and 2000.
            getWSIMapViewController().setRasterLayerFrameLoopingSpeed(TimeUnit.MINUTES.toMillis(5),
                    TimeUnit.SECONDS.toMillis(8),
                    TimeUnit.SECONDS.toMillis(2),
                    TimeUnit.SECONDS.toMillis(2));
        } catch (Exception e) {
            Log.e(TAG, " exception " + e);
        }
    }

    private void setMapViewType(WSIMapType wsiMapType) {
        getWSIMap().setMapType(wsiMapType);
    }

    /**
     * The layer is applied before the overlays, and looping and the time mode are set last, on the
     * layer now active.
     */
    private void changeLayerAndOverlay(RADARLAYER radarlayer) {
        this.radarlayer = radarlayer;
        setActiveLayers(radarlayer);
        setActiveOverlays(radarlayer);
        setLoopingAndPastFutureMOde(radarlayer);
    }

    /**
     * Does nothing before the map is ready. It puts back the camera and map type, makes sure a
     * raster layer is active, then reapplies the raster layer id and overlay names saved under the
     * preference keys above.
     */
    private void restoreMapViewState() {
        if (!isReady()) return;
        final WSIMap map = getWSIMap();
        // Set the Initial map position
        map.moveCamera(WCameraPosition.newLatLngZoom(START_POS,
                START_ZOOM));
        // restore map type
        map.setMapType(wsiMapType);
        setDefaultRasterLayer();
        // restore raster layer
        final String rasterLayerId = pref.getString(PREF_RASTER_LAYER_ID, "");
        LayerUtil.setActiveRasterLayer(getContext(), this, LayerUtil.findRasterLayer(this, rasterLayerId));

        // restore overlays
        Set<String> overlaysOn = pref.getStringSet(PREF_OVERLAYS_ON, null);
        // A missing overlay set means no overlays are restored.
        if (overlaysOn != null) {
            for (String overlay : overlaysOn) {
                LayerUtil.setActiveOverlayByName(getContext(), this, overlay);
            }
        }
    }

    /**
     * A null layer name falls back to "wsi_LayerRadar". The name is mapped through
     * WeatherMappingConstant and then matched against the available raster layers; with no match,
     * null is passed to LayerUtil.
     */
    private void setActiveLayers(RADARLAYER radarlayer) {
        String currentLayer = radarlayer.getMap().getLayer();
        if (currentLayer == null) {
            currentLayer = "wsi_LayerRadar";
        }
        final String layersConfigValue = WeatherMappingConstant.getWeatherConfigValue(currentLayer);
        final WSIMapRasterLayer wsiMapRasterLayer = convertLayerNameToWSIRasterLayer(layersConfigValue);
        LayerUtil.setActiveRasterLayer(getContext(), this, wsiMapRasterLayer);
    }

    private void setActiveOverlays(RADARLAYER radarlayer) {
        List<String> currentOverlays = radarlayer.getMap().getOverlays();
        // A null or empty overlay list leaves the current overlays as they are; each name is
        // mapped through WeatherMappingConstant before activation.
        if (currentOverlays != null && currentOverlays.size() > 0) {
            for (String eachLayer : currentOverlays) {
                String configVal = WeatherMappingConstant.getWeatherConfigValue(eachLayer);
                LayerUtil.setActiveOverlayByName(getContext(), this, configVal);
            }
        }
    }

    /**
     * Returns the first available layer whose name matches, ignoring case (so "radar" matches
     * "Radar"), or null when none matches.
     */
    private WSIMapRasterLayer convertLayerNameToWSIRasterLayer(String currentLayer) {
        for (WSIMapRasterLayer wsiMapRasterLayer : getWSIMap().getAvailableRasterLayers()) {
            if (wsiMapRasterLayer.getName().equalsIgnoreCase(currentLayer)) {
                return wsiMapRasterLayer;
            }
        }
        return null;
    }

    /**
     * The loop flag picks LOOPING or STATIC. When futureLoop is set, the time mode becomes FUTURE
     * and looping is forced on even if loop was false. Otherwise the time mode is PAST.
     */
    private void setLoopingAndPastFutureMOde(RADARLAYER radarlayer) {
        Map map = radarlayer.getMap();
        boolean shouldLoop = map.getLoop();
        getWSIMap().setActiveRasterLayerDataDisplayMode(shouldLoop ? WSIMapRasterLayerDataDisplayMode.LOOPING : WSIMapRasterLayerDataDisplayMode.STATIC);
        if (map.getFutureLoop()) {
            setPastFutureMode(false, true);
            getWSIMap().setActiveRasterLayerDataDisplayMode(WSIMapRasterLayerDataDisplayMode.LOOPING);
        } else {
            setPastFutureMode(true, false);
        }
    }

    /**
     * Both flags give PAST_FUTURE; otherwise past picks PAST and anything else FUTURE, so
     * (false,false) also gives FUTURE. The frame is moved to the current time before the mode
     * changes.
     */
    private void setPastFutureMode(boolean past, boolean future) {
        WSIMapRasterLayerTimeDisplayMode timeDisplayMode;
        if (past && future) {
            timeDisplayMode = WSIMapRasterLayerTimeDisplayMode.PAST_FUTURE;
        } else timeDisplayMode = past ? WSIMapRasterLayerTimeDisplayMode.PAST :
                WSIMapRasterLayerTimeDisplayMode.FUTURE;
        setFrameToNowTime();
        setActiveRasterLayerTimeDisplayMode(timeDisplayMode);
    }

    private void setFrameToNowTime() {
        WSIMap wsiMap = getWSIMap();
        // Picks the tile time nearest to the device clock, not an exact frame.
        wsiMap.setActiveRasterLayerTilesTime(System.currentTimeMillis(),
                WSIMapSelectMode.NEAREST);
    }

    private void setActiveRasterLayerTimeDisplayMode(final WSIMapRasterLayerTimeDisplayMode timeDisplayMode) {
        if (!isReady()) return;
        final WSIMap wsiMap = getWSIMap();
        // The mode is only set when it differs from the current one, so an unchanged mode triggers
        // no set call.
        if (!wsiMap.getActiveRasterLayerTimeDisplayMode().equals(timeDisplayMode)) {
            wsiMap.setActiveRasterLayerTimeDisplayMode(timeDisplayMode);
        }
    }

    @Override
    public void onActiveRasterLayerDataDisplayModeChanged(WSIMapRasterLayerDataDisplayMode wsiMapRasterLayerDataDisplayMode) {

    }

    @Override
    public void onActveRasterLayerLoopTimesChanged(
            final WSIRasterLayerLoopTimes wsiRasterLayerLoopTimes) {
        // The first loop-times update after a layer change snaps the frame to now; later updates
        // leave the chosen frame alone.
        if (newLayer) {
            setFrameToNowTime();
            newLayer = false;
        }
    }

    @Override
    public void onActiveRasterLayerTimeDisplayModeChanged(final WSIMapRasterLayerTimeDisplayMode timeDisplayMode) {

    }

    @Override
    public void onActiveRasterLayerTilesFrameChanged(int i, int i1, long l, long l1, WSIRasterLayerLoopTimes wsiRasterLayerLoopTimes) {
        // Listeners are reached through the same onMapReady method, with MAP_STATE_TIMES_CHANGED
        // instead of MAP_STATE_READY so they can tell the two apart.
        for (OnWSIMapViewChangedCallback event : mapViewChangedCallbacks) {
            event.onMapReady(this, OnWSIMapViewChangedCallback.MAP_STATE_TIMES_CHANGED);
        }
    }

    @Override
    public void onActiveRasterLayerTilesUpdateFailed(String s) {
        // The failure text is logged with a note added when there is no network.
        updateStatus(s);
    }

    @Override
    public void onActiveRasterLayerChanged(final WSIMapRasterLayer rasterLayer) {
        // Snaps to now and sets newLayer, so the next loop-times callback for this layer snaps
        // again; syncUI then checks that a layer is still active.
        setFrameToNowTime();
        newLayer = true;
        syncUI();
    }

    @Override
    public void onTimeChanged(String encodeTime, long timeMillis) {

    }

    @Override
    public boolean isGeoCalloutOpen(View view, Object calloutData) {
        return false;
    }

    @Override
    public View onOpenGeoCalloutView(WSIMapView wsiMapView, WSIMapCalloutInfoList wsiMapCalloutInfoList, Object calloutData) {
        return null;
    }

    @Override
    public void onDismissGeoCalloutView(View view, Object calloutData) {
    }

    @Override
    public void onGeoOverlayUpdated(WSIMapGeoOverlay wsiMapGeoOverlay) {

    }

    @Override
    public void onGeoOverlayUpdateFailed(WSIMapGeoOverlay wsiMapGeoOverlay) {

    }

    @Override
    public void onDataStartLoading() {

    }

    @Override
    public void onDataCompleted() {

    }

    @Override
    public void onDataFailed(String s) {

    }

    private void syncUI() {
        setDefaultRasterLayer();
    }

    /**
     * Only acts when the map is ready and has no active raster layer; it then picks the first
     * available layer. With an empty list, currentRaster, which is null here, is passed on.
     */
    private void setDefaultRasterLayer() {
        if (isReady()) {
            final WSIMap wsiMap = getWSIMap();
            final WSIMapRasterLayer currentRaster = wsiMap.getActiveRasterLayer();
            if (null == currentRaster) {
                final List<WSIMapRasterLayer> layers = wsiMap.getAvailableRasterLayers();
                final WSIMapRasterLayer defaultLayer = layers.isEmpty() ? currentRaster : layers.get(0);
                LayerUtil.setActiveRasterLayer(getContext(), this, defaultLayer);
            }
        }
    }

    // Get WSI MapType from map type array string
    private WSIMapType getWSIMapType(String mapType) {
        // Matching is exact and case-sensitive; any other string returns null, which is then
        // passed to setMapType.
        switch (mapType) {
            case "Satellite":
                return WSIMapType.SATELLITE_LIGHT;
            case "Satellite (Dark)":
                return WSIMapType.SATELLITE_DARK;
            case "Simple":
                return WSIMapType.LIGHT;
            case "Simple (Dark)":
                return WSIMapType.DARK;
        }
        return null;
    }

    private void updateStatus(String status) {
        // Null or empty status is ignored. With no active connected network, for example,
        // "timeout" becomes "timeout Network not connected" before it is logged as a warning.
        if (!TextUtils.isEmpty(status)) {
            final ConnectivityManager connectivityManager = (ConnectivityManager)
                    getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo activeNetwork = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
            final boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
            if (!isConnected) {
                status += " Network not connected";
            }
            DLog.w.tagMsg(this, status);
        }
    }


    /**
     * Implemented by listeners added through addOnMapChangedCallback; mapState tells whether the
     * map just became ready or its raster frame times changed.
     */
    public interface OnWSIMapViewChangedCallback {
        int MAP_STATE_READY = 1;
        int MAP_STATE_TIMES_CHANGED = 2;

        void onMapReady(WSIMapView wsiMapView, int mapState);
    }
}
