// Stand-in for the Mapbox Maps SDK's MapFragment, only its ready callback (the SDK is a native renderer that can't run here).
package com.mapbox.mapboxsdk.maps;

public final class MapFragment {
    private MapFragment() {
    }

    public interface OnMapViewReadyCallback {
        void onMapViewReady(MapView mapView);
    }
}
