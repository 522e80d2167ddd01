// Stand-in for the Mapbox annotation plugin's Annotation (the Mapbox SDK is a native renderer that can't run here).
package com.mapbox.mapboxsdk.plugins.annotation;

public abstract class Annotation {
    private final long id;

    Annotation(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
