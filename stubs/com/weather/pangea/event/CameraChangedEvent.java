// Stand-in for the map engine's camera event (the engine can't be had): posted on the map's event bus when the camera moves.
package com.weather.pangea.event;

import com.belronor.mapsdk.utils.WCameraPosition;

public class CameraChangedEvent {
    private final WCameraPosition cameraPosition;

    public CameraChangedEvent(WCameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition;
    }
}
