// Stand-in for the map SDK's ready callback (the maker's map SDK can't be had).
package com.belronor.mapsdk.map;

public interface OnWSIMapViewReadyCallback {
    void onMapReady(WSIMapView wsiMapView);
}
