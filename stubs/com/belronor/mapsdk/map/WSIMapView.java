// Stand-in for the maker's map SDK view (a renderer that can't be had): a plain view holding its WSIMap from construction, ready once created or started.
package com.belronor.mapsdk.map;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.belronor.mapsdk.utils.WLatLng;
import com.mapbox.mapboxsdk.maps.MapboxMapOptions;

public class WSIMapView extends FrameLayout {
    private static String apiKey;
    private static boolean initialized;
    private static WLatLng lightningLocation;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final WSIMap wsiMap = new WSIMap(this);
    private final WSIMapViewController controller = new WSIMapViewController(wsiMap);
    private final WSIMapDataManager dataManager = new WSIMapDataManager();
    private WSIMapViewDelegate delegate;
    private Object calloutPresentation;
    private OnWSIMapViewReadyCallback readyCallback;
    private boolean readyScheduled, ready, resumed, destroyed;

    public WSIMapView(Context context) {
        super(context);
    }

    public WSIMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WSIMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WSIMapView(Context context, MapboxMapOptions options) {
        super(context);
    }

    public WSIMapView(Context context, WSIMapOptions options) {
        super(context);
    }

    public static void setApiKey(Context context, String key) {
        apiKey = key;
    }

    public static void initBeforeCreate(Context context) {
        initialized = true;
    }

    public static boolean isAuthorized() {
        return initialized && !TextUtils.isEmpty(apiKey);
    }

    public static void setLightningLocation(double latitude, double longitude) {
        lightningLocation = new WLatLng(latitude, longitude);
    }

    public WSIMap getWSIMap() {
        return wsiMap;
    }

    public WSIMapViewController getWSIMapViewController() {
        return controller;
    }

    public WSIMapDataManager getDataManager() {
        return dataManager;
    }

    public void setDelegate(WSIMapViewDelegate delegate) {
        this.delegate = delegate;
    }

    public void setCalloutPresentation(Object calloutPresentation) {
        this.calloutPresentation = calloutPresentation;
    }

    public void setOnMapReadyCallback(OnWSIMapViewReadyCallback callback) {
        readyCallback = callback;
        if (ready && callback != null) {
            handler.post(() -> callback.onMapReady(this));
        }
    }

    public boolean isReady() {
        return ready && !destroyed;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    boolean isResumed() {
        return resumed && !destroyed;
    }

    public void snapshot(OnWSIMapSnapshotReady callback, Object options) {
        wsiMap.snapshot(callback, options);
    }

    public void onCreate(Bundle savedInstanceState) {
        scheduleReady();
    }

    public void onStart() {
        scheduleReady();
    }

    public void onResume() {
        resumed = true;
        wsiMap.resumeLooping();
    }

    public void onPause() {
        resumed = false;
        wsiMap.pauseLooping();
    }

    public void onStop() {
        wsiMap.pauseLooping();
    }

    public void onDestroy() {
        destroyed = true;
        wsiMap.pauseLooping();
        handler.removeCallbacksAndMessages(null);
    }

    public void onLowMemory() {
        dataManager.clear();
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    private void scheduleReady() {
        if (!readyScheduled && !destroyed) {
            readyScheduled = true;
            handler.post(() -> {
                ready = true;
                if (readyCallback != null) {
                    readyCallback.onMapReady(this);
                }
            });
        }
    }
}
