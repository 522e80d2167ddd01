// Stand-in for the Mapbox Maps SDK's LatLngQuad (the SDK is a native renderer that can't run here).
package com.mapbox.mapboxsdk.geometry;

public class LatLngQuad {
    private final LatLng topLeft;
    private final LatLng topRight;
    private final LatLng bottomRight;
    private final LatLng bottomLeft;

    public LatLngQuad(LatLng topLeft, LatLng topRight, LatLng bottomRight, LatLng bottomLeft) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomRight = bottomRight;
        this.bottomLeft = bottomLeft;
    }
}
