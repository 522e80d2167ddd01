// Stand-in for the map SDK's marker options (the maker's map SDK can't be had).
package com.belronor.mapsdk.markers;

import com.belronor.mapsdk.utils.WLatLng;
import com.weather.pangea.model.overlay.Icon;

public class WSIMarkerViewOptions {
    WLatLng position;
    Icon icon;
    String title;

    public WSIMarkerViewOptions position(WLatLng position) {
        this.position = position;
        return this;
    }

    public WSIMarkerViewOptions icon(Icon icon) {
        this.icon = icon;
        return this;
    }

    public WSIMarkerViewOptions title(String title) {
        this.title = title;
        return this;
    }
}
