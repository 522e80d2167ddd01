package com.belnotra.weather.app.model.menunew;

/**
 * The fixed zoom level of a radar layer, as text.
 */
public class Zoom {
    private String zoomLevel;

    public String getZoomLevel() {
        return zoomLevel;
    }

    public void setZoomLevel(String zoomLevel) {
        this.zoomLevel = zoomLevel;
    }
}
