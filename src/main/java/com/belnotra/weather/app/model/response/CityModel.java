/*
 * Holds a city search result as name, state, country and boxed coordinates. Equality covers all
 * five fields, so identical results compare equal in lists and sets.
 */
package com.belnotra.weather.app.model.response;

import java.util.Objects;

/**
 * A city found by the city search.
 */
public class CityModel {
    private String name;
    private String state;
    private String country;
    /**
     * Boxed, so a city without coordinates can hold null here and in lon.
     */
    private Double lat;
    private Double lon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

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

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CityModel)) return false;
        CityModel that = (CityModel) o;
        // Coordinates compare with Double.equals, so 0.0 and -0.0 differ while two NaN values
        // match. A null field matches only null.
        return Objects.equals(name, that.name) && Objects.equals(state, that.state)
                && Objects.equals(country, that.country) && Objects.equals(lat, that.lat)
                && Objects.equals(lon, that.lon);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields as equals.
        return Objects.hash(name, state, country, lat, lon);
    }
}
