package com.belnotra.weather.app.model.layers;

/**
 * The fixed camera position of a radar layer that sets a zoom.
 */
public class InitialCoords {
    private Double lat;
    private Double lon;

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLon() {
        return lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }
}
