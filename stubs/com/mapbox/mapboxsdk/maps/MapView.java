// Stand-in for the Mapbox Maps SDK's MapView (the SDK is a native renderer that can't run here): an empty view that hands out its one MapboxMap.
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public class MapView extends FrameLayout {
    private MapboxMap map;
    private boolean destroyed;

    public MapView(@NonNull Context context) {
        super(context);
    }

    /** The map is handed on on the main thread, as the SDK does once its renderer is up. */
    public void getMapAsync(@NonNull OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            if (map == null) {
                map = new MapboxMap(this);
            }
            callback.onMapReady(map);
        });
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
        destroyed = true;
    }

    public void onSaveInstanceState(@NonNull Bundle outState) {
    }
}
