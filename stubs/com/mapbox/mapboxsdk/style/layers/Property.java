// Stand-in for the Mapbox Maps SDK's Property constants (the SDK is a native renderer that can't run here).
package com.mapbox.mapboxsdk.style.layers;

public final class Property {
    public static final String NONE = "none";
    public static final String VISIBLE = "visible";

    private Property() {
    }
}
