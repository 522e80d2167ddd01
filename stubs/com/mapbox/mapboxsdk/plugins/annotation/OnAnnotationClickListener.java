// Stand-in for the Mapbox annotation plugin's OnAnnotationClickListener (the Mapbox SDK is a native renderer that can't run here).
package com.mapbox.mapboxsdk.plugins.annotation;

public interface OnAnnotationClickListener<T extends Annotation> {
    boolean onAnnotationClick(T t);
}
