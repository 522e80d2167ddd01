// Stand-in for the map SDK's marker (the maker's map SDK can't be had): a marker placed on the map.
package com.belronor.mapsdk.markers;

public class WSIMarkerView {
    final WSIMarkerViewOptions options;

    public WSIMarkerView(WSIMarkerViewOptions options) {
        this.options = options;
    }
}
