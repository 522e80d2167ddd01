// Stand-in for the map SDK's callout delegate (the maker's map SDK can't be had).
package com.belronor.mapsdk.map;

import android.view.View;

public interface WSIMapViewDelegate {
    View onOpenGeoCalloutView(WSIMapView wsiMapView, WSIMapCalloutInfoList calloutInfoList, Object calloutData);

    void onDismissGeoCalloutView(View view, Object calloutData);

    default boolean isGeoCalloutOpen(View view, Object calloutData) {
        return view != null && view.getParent() != null;
    }
}
