// Stand-in for the Mapbox Maps SDK's MapboxMap (the SDK is a native renderer that can't run here): it keeps the camera and the style, loads styles through HttpRequestUtil and calls the ready, idle and style callbacks on the main thread; it draws nothing.
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mapbox.geojson.Feature;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.module.http.HttpRequestUtil;
import com.mapbox.mapboxsdk.style.sources.RasterSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class MapboxMap {
    private final MapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection(this);
    private final List<OnMapClickListener> clickListeners = new ArrayList<>();
    private final List<OnMapLongClickListener> longClickListeners = new ArrayList<>();
    private final List<OnCameraIdleListener> idleListeners = new ArrayList<>();
    private final List<Style.OnStyleLoaded> awaitingStyle = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2);
    private double minZoom = 0;
    private double maxZoom = 25.5;
    private Style style;
    private boolean styleLoaded;
    private final int[] padding = new int[4];

    MapboxMap(MapView mapView) {
        this.mapView = mapView;
    }

    int width() {
        return mapView.getWidth() > 0 ? mapView.getWidth() : 512;
    }

    int height() {
        return mapView.getHeight() > 0 ? mapView.getHeight() : 512;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public Projection getProjection() {
        return projection;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Nothing is drawn, so nothing is hit. */
    @NonNull
    public List<Feature> queryRenderedFeatures(@NonNull PointF coordinates, @Nullable String... layerIds) {
        return new ArrayList<>();
    }

    /**
     * Nothing is drawn: the options' own Polyline comes back, while the SDK adds the line to the
     * map.
     */
    public Polyline addPolyline(@NonNull PolylineOptions polylineOptions) {
        return polylineOptions.getPolyline();
    }

    /**
     * The body is empty, while the SDK's clear removes all annotations from the map.
     */
    public void clear() {
    }

    /**
     * The padding is only kept, and neither the camera nor the Projection reads it, whereas the
     * SDK shifts the map's viewport by it.
     */
    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    public void setMinZoomPreference(double minZoom) {
        this.minZoom = minZoom;
    }

    public void setMaxZoomPreference(double maxZoom) {
        this.maxZoom = maxZoom;
    }

    /**
     * Click and long-click listeners are only kept here, and no touch ever reaches them, unlike
     * the SDK, which calls them on taps.
     */
    public void addOnMapClickListener(@NonNull OnMapClickListener listener) {
        clickListeners.add(listener);
    }

    public void addOnMapLongClickListener(@NonNull OnMapLongClickListener listener) {
        longClickListeners.add(listener);
    }

    public void addOnCameraIdleListener(@NonNull OnCameraIdleListener listener) {
        idleListeners.add(listener);
    }

    public void moveCamera(@NonNull CameraUpdate update) {
        CameraPosition next = update.getCameraPosition(this);
        cameraPosition = new CameraPosition(next.target, Math.max(minZoom, Math.min(maxZoom, next.zoom)));
        handler.post(() -> {
            for (OnCameraIdleListener listener : new ArrayList<>(idleListeners)) {
                listener.onCameraIdle();
            }
        });
    }

    public void animateCamera(@NonNull CameraUpdate update) {
        moveCamera(update);
    }

    /**
     * The camera jumps at once and durationMs is ignored, with onFinish posted afterwards, where
     * the SDK animates over that time.
     */
    public void animateCamera(@NonNull CameraUpdate update, int durationMs, @Nullable CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            handler.post(callback::onFinish);
        }
    }

    /** The style is fetched through HttpRequestUtil and becomes the map's on the main thread. */
    public void setStyle(Style.Builder builder, Style.OnStyleLoaded callback) {
        Style next = new Style(this, builder.getUri());
        style = next;
        styleLoaded = false;
        handler.post(() -> {
            if (style != next) {
                return;
            }
            try {
                HttpRequestUtil.request(builder.getUri());
            } catch (IOException | IllegalArgumentException e) {
                // The style URL could not be sent; the style loads empty.
            }
            styleLoaded = true;
            if (callback != null) {
                callback.onStyleLoaded(next);
            }
            List<Style.OnStyleLoaded> waiting = new ArrayList<>(awaitingStyle);
            awaitingStyle.clear();
            for (Style.OnStyleLoaded listener : waiting) {
                listener.onStyleLoaded(next);
            }
        });
    }

    @Nullable
    public Style getStyle() {
        return styleLoaded ? style : null;
    }

    public void getStyle(@NonNull Style.OnStyleLoaded onStyleLoaded) {
        if (styleLoaded) {
            onStyleLoaded.onStyleLoaded(style);
        } else {
            awaitingStyle.add(onStyleLoaded);
        }
    }

    /** The renderer asks for the tile under the camera's target. */
    void requestTile(RasterSource source) {
        int z = (int) cameraPosition.zoom;
        int n = 1 << z;
        double lat = Math.toRadians(cameraPosition.target.getLatitude());
        int x = (int) Math.floor((cameraPosition.target.getLongitude() + 180) / 360 * n);
        int y = (int) Math.floor((1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * n);
        try {
            HttpRequestUtil.request(source.getTileUrl(z, Math.min(x, n - 1), Math.min(y, n - 1)));
        } catch (IOException | IllegalArgumentException e) {
            // The tile stays blank.
        }
    }

    public interface OnMapClickListener {
        boolean onMapClick(@NonNull LatLng point);
    }

    public interface OnMapLongClickListener {
        boolean onMapLongClick(@NonNull LatLng point);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface CancelableCallback {
        void onCancel();

        void onFinish();
    }
}
