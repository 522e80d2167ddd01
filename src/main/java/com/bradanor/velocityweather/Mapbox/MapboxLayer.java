package com.bradanor.velocityweather.Mapbox;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Map.PointQuery.PointQueryContract;
import com.bradanor.velocityweather.Utilities.Log;
import com.bradanor.velocityweather.Utilities.MapHelper;
import com.mapbox.geojson.Feature;
import com.mapbox.mapboxsdk.annotations.Polygon;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.geometry.VisibleRegion;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Projection;
import com.mapbox.mapboxsdk.plugins.annotation.Symbol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Base for a layer drawn on a Mapbox map. load() attaches the map and calls onCreate; unload() may
 * run only once and drops the map, so map-backed getters throw NullPointerException after it.
 */
public abstract class MapboxLayer {

    // Max zIndex used by Mapbox map.
    public static final int MAX_ZINDEX = 1000;
    // Min zIndex used by Mapbox map.
    public static final int MIN_ZINDEX = 0;

    public static final String SELECTED_PROPERTY = "selected";

    public static final String FEATURE_ID_PROPERTY = "id";

    public static final String LAYER_ID_PROPERTY = "LAYER_ID_PROPERTY";

    public static final String SYMBOL_ID_PROPERTY = "symbol_id";

    /**
     * A Mapbox SymbolGenerator that can generate a Bitmap for a given View
     */
    public static class SymbolGenerator {

        /**
         * Generate a Bitmap from an Android SDK View.
         *
         * @param view the View to be drawn to a Bitmap
         * @return the generated bitmap
         */
        @NonNull
        public static Bitmap generate(@NonNull View view) {
            // UNSPECIFIED with size 0 puts no parent limit on the view, so it measures to its own
            // content size.
            int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(measureSpec, measureSpec);

            int measuredWidth = view.getMeasuredWidth();
            int measuredHeight = view.getMeasuredHeight();

            // Layout must run before draw so the view and its children have positions. A view that
            // measures 0 in either dimension makes createBitmap throw.
            view.layout(0, 0, measuredWidth, measuredHeight);
            Bitmap bitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);
            // Start fully transparent so pixels the view does not paint stay see-through in the
            // symbol.
            bitmap.eraseColor(Color.TRANSPARENT);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
            return bitmap;
        }
    }

    static final int INITIALIZING = 0;

    static final int CREATED = 1;

    static final int DESTROYED = 2;

    /**
     * Goes INITIALIZING to CREATED in load() and to DESTROYED in unload(); nothing moves it back.
     */
    int mState = INITIALIZING;

    private MapboxMap mapboxMap;

    @Nullable
    private Feature selectedMarker = null;

    protected WeatherMapbox weatherMap;

    private Context context;

    private float opacity = 1.0f;

    private boolean mUseInfoWindow = false;

    private List<Feature> markers = new ArrayList<>();

    /**
     * The zIndex affects the order in which the Layer is stacked on the z-axis
     * of the current map.
     */
    protected float zIndex = 0.5f;

    protected MapboxLayerType layerType;

    /**
     * Views associated with the current layer.
     */
    protected HashMap<String, View> viewMap;

    /**
     * Throws on a second unload. The state is set to DESTROYED before teardown, so an unload()
     * called from inside onDestroy also throws.
     */
    private void checkUnloadState() {
        if (mState == DESTROYED) {
            throw new RuntimeException("You can't remove layer again.");
        }
    }

    public Polyline addPolyline(PolylineOptions options) {
        return mapboxMap.addPolyline(options);
    }

    protected void animateCamera(LatLng latLng, float zoom) {
        if (weatherMap != null) {
            weatherMap.animateCamera(latLng, zoom);
        }
    }

    /**
     * Clears the selection without calling onDeselectMarker, unlike notifyDeselectMarker.
     */
    protected void deselectMarker() {
        Log.v("deselectMarker");
        if (hasSelectedMarker()) {
            selectedMarker = null;
        }
    }

    /**
     * Get the map bounds that matches map tiles. This takes the current zoom level
     * to align the incoming map view bounds to approximately matching tile bounds.
     *
     * @return aligned lat lng bounds
     */
    public LatLngBounds getAlignedVisibleRegion() {
        // The zoom is truncated toward zero, so 5.9 aligns to level 5 tiles.
        return MapboxHelper.getRoundedVisibleRegion(getVisibleRegionBounds(), (int) getCameraPosition().zoom);
    }

    public MapHelper.WMSMapRect getAlignedWMSMapRect() {
        return MapboxHelper.getRoundedVisibleWMSMapRect(getProjection(), (int) getCameraPosition().zoom);
    }

    public CameraPosition getCameraPosition() {
        return mapboxMap.getCameraPosition();
    }

    protected Context getContext() {
        return context;
    }

    /**
     * Only features rendered by this layer's id are returned.
     */
    protected List<Feature> getFeaturesForPoint(PointF screenPoint) {
        return mapboxMap.queryRenderedFeatures(screenPoint, getLayerId());
    }

    public abstract String getLayerId();

    public MapboxLayerType getLayerType() {
        return layerType;
    }

    /**
     * With no map attached (before load or after unload) layers are treated as fully opaque (1.0).
     */
    protected float getMapLayersOpacity() {
        float result = 1.0f;
        if (weatherMap != null) {
            return weatherMap.getLayersOpacity();
        }
        return result;
    }

    protected MapboxMap getMapboxMap() {
        return mapboxMap;
    }

    /**
     * Get the layer's opacity.
     *
     * @return opacity
     */
    public float getOpacity() {
        return opacity;
    }

    /**
     * Get map info via a PointQuery. The default implementation reports that no data is available.
     *
     * @param latLng   the geo location of the point query
     * @param callback callback for the result
     */
    public void getPointQuery(@NonNull LatLng latLng, @NonNull PointQueryContract.Callback callback) {
        callback.onDataNotAvailable();
    }

    public Projection getProjection() {
        return mapboxMap.getProjection();
    }

    /**
     * Gets the scale of the runtime system.
     *
     * @return scale factor
     */
    public float getScale() {
        // Uses the system display density rather than the layer's context, e.g. 2.0 on a 2x
        // screen.
        return Resources.getSystem().getDisplayMetrics().density;
    }

    @Nullable Feature getSelectedMarker() {
        return selectedMarker;
    }

    protected VisibleRegion getVisibleRegion() {
        return getProjection().getVisibleRegion();
    }

    /**
     * Check the current map view bounds.
     *
     * @return the LatLngBounds matching the current map view
     */
    public LatLngBounds getVisibleRegionBounds() {
        return getVisibleRegion().latLngBounds;
    }

    /**
     * Get the zIndex of this layer. The zIndex determines where the layer will
     * be stacked on the z-axis.
     *
     * @return zIndex
     */
    public float getZIndex() {
        return zIndex;
    }

    boolean hasSelectedMarker() {
        return (selectedMarker != null);
    }

    boolean isContainsMarker(Feature feature) {
        return markers.contains(feature);
    }

    boolean isMarkerSelected(@NonNull Feature feature) {
        final Feature selectedMarker = getSelectedMarker();
        return (selectedMarker != null && selectedMarker.equals(feature));
    }

    /**
     * Get is useInfoWindow for map layer.
     *
     * @return true if use an info window for the last selected Symbol
     */
    public boolean isUseInfoWindow() {
        return mUseInfoWindow;
    }

    /**
     * mapLayer must not be null. The fields are set before onCreate so subclasses can use
     * getMapboxMap() and getContext() there. CREATED is set only after onCreate returns, so an
     * exception in it leaves the state at INITIALIZING.
     */
    void load(Context context, WeatherMapbox mapLayer, MapboxLayerOptions options) {
        Log.v("load");
        this.context = context;
        this.weatherMap = mapLayer;
        this.mapboxMap = mapLayer.map;
        this.zIndex = options.getZIndex();
        this.opacity = options.getOpacity();
        this.layerType = options.getLayerType();
        onCreate(options);
        mState = CREATED;
    }

    protected void moveCamera(LatLng latLng, float zoom) {
        if (weatherMap != null) {
            weatherMap.moveCamera(latLng, zoom);
        }
    }

    protected abstract void onCreate(MapboxLayerOptions options);

    protected void onCameraChange(CameraPosition position, Projection projection) {
    }

    protected void onDeselectMarker(@NonNull Feature selectedMarker) {
    }

    protected abstract void onDestroy();

    protected void onInfoWindowClick(Feature feature, PointF screenPoint, PointF clickPoint) {
    }

    protected boolean onMapLongClick(LatLng point) {
        return false;
    }

    protected void onMarkerDragEnd(Symbol marker) {
    }

    void notifyDeselectMarker() {
        if (hasSelectedMarker()) {
            onDeselectMarker(selectedMarker);
            selectedMarker = null;
        }
    }

    /**
     * The selection is stored before the callback, so onSelectMarker can read it through
     * getSelectedMarker(). Any previous selection is replaced without onDeselectMarker.
     */
    boolean notifySelectMarker(@NonNull Feature marker) {
        selectedMarker = marker;
        return onSelectMarker(selectedMarker);
    }

    protected boolean onMapClick(LatLng point) {
        // An empty hit clears the selection and returns false. With several hits, the first
        // feature returned is selected.
        final List<Feature> features = getFeaturesForPoint(mapboxMap.getProjection().toScreenLocation(point));
        if (features.isEmpty()) {
            notifyDeselectMarker();
            return false;
        } else {
            return notifySelectMarker(features.get(0));
        }
    }

    public void refresh() {
        Log.v("refresh");
        onRefresh();
    }

    protected void onRefresh() {

    }

    protected void onSelectPolygon(Polygon polygon) {
    }

    protected void onSelectPolyline(Polyline polyline) {
    }

    protected boolean onSelectMarker(@NonNull Feature marker) {
        return false;
    }

    protected boolean onSelectMarker(@NonNull Symbol marker) {
        return false;
    }

    protected boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    protected void onUpdateOpacity() {
    }

    /**
     * Deselect first, so onDeselectMarker runs before the subclass removes the feature from the
     * map.
     */
    public void removeMarker(@NonNull Feature feature) {
        if (isMarkerSelected(feature)) {
            notifyDeselectMarker();
        }
        removeMarkerFromLayer(feature);
        markers.remove(feature);
    }

    protected void removeMarkerFromLayer(@NonNull Feature feature) {

    }

    protected void selectMarker(@NonNull Feature marker) {
        Log.v("selectMarker");
        selectedMarker = marker;
    }

    public void setOpacity(@FloatRange(from = 0.0f, to = 1.0f) float opacity) {
        // Clamped to [0, 1]: 1.5 becomes 1.0 and -0.2 becomes 0. The annotation alone is only a
        // lint hint.
        this.opacity = Math.max(0, Math.min(1.0f, opacity));
        onUpdateOpacity();
    }

    /**
     * Sets whether or not to use an info window for the last selected Symbol.
     *
     * @param enable flag used to set whether to show an info window.
     */
    public void setUseInfoWindow(boolean enable) {
        mUseInfoWindow = enable;
    }

    /**
     * Teardown order: mark destroyed, clear the selection (with its callback), then onDestroy.
     * References are dropped last so onDestroy can still reach the map.
     */
    public void unload() {
        Log.v("unload");
        checkUnloadState();
        mState = DESTROYED;
        notifyDeselectMarker();
        onDestroy();
        mapboxMap = null;
        context = null;
        weatherMap = null;
    }

    /**
     * Reapplies opacity through the subclass hook without changing the stored value.
     */
    void updateOpacity() {
        onUpdateOpacity();
    }

    protected void animateCamera(CameraUpdate update) {
        if (weatherMap != null) {
            weatherMap.animateCamera(update);
        }
    }

    protected void moveCamera(CameraUpdate update) {
        if (weatherMap != null) {
            weatherMap.moveCamera(update);
        }
    }

    protected void animateCamera(CameraUpdate update, int durationMs, MapboxMap.CancelableCallback cancelableCallback) {
        if (weatherMap != null) {
            weatherMap.animateCamera(update, durationMs, cancelableCallback);
        }
    }
}
