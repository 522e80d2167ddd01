// Stand-in for the map SDK's geo overlay (the maker's map SDK can't be had): a named overlay turned on or off per map view.
package com.belronor.mapsdk.map;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class WSIMapGeoOverlay {
    private final String name;
    private final Set<WSIMapView> turnedOn = Collections.newSetFromMap(new WeakHashMap<>());

    public WSIMapGeoOverlay(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isTurnedOn(WSIMapView mapView) {
        return turnedOn.contains(mapView);
    }

    public void turnOnOverlay(WSIMapView mapView) {
        if (turnedOn.add(mapView)) {
            mapView.getWSIMap().overlayUpdated(this);
        }
    }

    public void turnOffOverlay(WSIMapView mapView) {
        turnedOn.remove(mapView);
    }
}
