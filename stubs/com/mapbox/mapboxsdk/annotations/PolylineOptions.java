// Stand-in for the Mapbox Maps SDK's PolylineOptions (the SDK is a native renderer that can't run here).
package com.mapbox.mapboxsdk.annotations;

public class PolylineOptions {
    final Polyline polyline = new Polyline();

    public Polyline getPolyline() {
        return polyline;
    }
}
