// Stand-in for the map SDK's coordinate type (the maker's map SDK can't be had).
package com.belronor.mapsdk.utils;

import com.weather.pangea.geom.LatLng;

public class WLatLng extends LatLng {
    public WLatLng(double latitude, double longitude) {
        super(latitude, longitude);
    }
}
