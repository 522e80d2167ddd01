// Stand-in for the Mapbox Maps SDK's GeoJsonOptions (the SDK is a native renderer that can't run here).
package com.mapbox.mapboxsdk.style.sources;

import java.util.HashMap;

public class GeoJsonOptions extends HashMap<String, Object> {
    public GeoJsonOptions withTolerance(float tolerance) {
        put("tolerance", tolerance);
        return this;
    }
}
