// Stand-in for the Mapbox annotation plugin's OnAnnotationDragListener (the Mapbox SDK is a native renderer that can't run here).
package com.mapbox.mapboxsdk.plugins.annotation;

public interface OnAnnotationDragListener<T extends Annotation> {
    void onAnnotationDragStarted(T annotation);

    void onAnnotationDrag(T annotation);

    void onAnnotationDragFinished(T annotation);
}
