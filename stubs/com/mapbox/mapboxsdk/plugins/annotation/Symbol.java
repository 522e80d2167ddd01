// Stand-in for the Mapbox annotation plugin's Symbol (the Mapbox SDK is a native renderer that can't run here).
package com.mapbox.mapboxsdk.plugins.annotation;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class Symbol extends Annotation {
    private LatLng latLng;

    Symbol(long id, SymbolOptions options) {
        super(id);
        latLng = options.latLng;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
