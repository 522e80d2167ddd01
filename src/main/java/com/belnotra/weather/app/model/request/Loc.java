/*
 * Holds a place name with its latitude and longitude for alert registration. The coordinates are
 * primitive doubles, so an unset one reads 0.0 rather than null.
 */
package com.belnotra.weather.app.model.request;

/**
 * A place registered for weather alerts.
 */
public class Loc {
    private String name;
    private double latitude;
    private double longitude;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
