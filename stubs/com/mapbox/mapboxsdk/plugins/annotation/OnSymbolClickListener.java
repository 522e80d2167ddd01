// Stand-in for the Mapbox annotation plugin's OnSymbolClickListener (the Mapbox SDK is a native renderer that can't run here).
package com.mapbox.mapboxsdk.plugins.annotation;

public interface OnSymbolClickListener extends OnAnnotationClickListener<Symbol> {
}
