// Stand-in for the Mapbox Maps SDK's OnMapReadyCallback (the SDK is a native renderer that can't run here).
package com.mapbox.mapboxsdk.maps;

import androidx.annotation.NonNull;

public interface OnMapReadyCallback {
    void onMapReady(@NonNull MapboxMap mapboxMap);
}
