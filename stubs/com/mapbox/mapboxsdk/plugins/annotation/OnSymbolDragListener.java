// Stand-in for the Mapbox annotation plugin's OnSymbolDragListener (the Mapbox SDK is a native renderer that can't run here).
package com.mapbox.mapboxsdk.plugins.annotation;

public interface OnSymbolDragListener extends OnAnnotationDragListener<Symbol> {
}
