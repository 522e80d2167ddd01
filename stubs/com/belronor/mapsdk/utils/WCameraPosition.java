// Stand-in for the map SDK's camera position (the maker's map SDK can't be had): a target and a zoom level.
package com.belronor.mapsdk.utils;

import com.weather.pangea.geom.LatLng;

public class WCameraPosition {
    private final LatLng target;
    private final double zoom;

    private WCameraPosition(LatLng target, double zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static WCameraPosition newLatLngZoom(WLatLng target, double zoom) {
        return new WCameraPosition(target, zoom);
    }

    public LatLng getTarget() {
        return target;
    }

    public double getZoom() {
        return zoom;
    }
}
