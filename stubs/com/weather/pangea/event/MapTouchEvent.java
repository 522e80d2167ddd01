// Stand-in for the map engine's touch event (the engine can't be had): the point of the map under the touch.
package com.weather.pangea.event;

import com.weather.pangea.geom.LatLng;

public class MapTouchEvent {
    private final LatLng centerScreen;

    public MapTouchEvent(LatLng centerScreen) {
        this.centerScreen = centerScreen;
    }

    public LatLng getCenterScreen() {
        return centerScreen;
    }
}
