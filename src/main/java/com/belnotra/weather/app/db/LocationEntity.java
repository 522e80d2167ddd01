/*
 * Room entity for the location table. Each row is keyed by place id and holds the place's
 * coordinates and names, its favourite, recent-search and alert-registration flags, and the last
 * temperature and condition written for it. Being Serializable lets it travel as an Intent or
 * Bundle extra.
 */
package com.belnotra.weather.app.db;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A saved place (favourite or recent search) with its last temperature and condition.
 */
@Entity(tableName = "location")
public class LocationEntity implements java.io.Serializable {
    @PrimaryKey
    @NonNull
    private String placeId = "";
    /**
     * Kept as text; WSIPushManager parses these with Double.parseDouble, so they must hold plain
     * decimal numbers when set.
     */
    private String latitude;
    private String longitude;
    private String address;
    private String cityName;
    /**
     * Room names the column after the field, which is why the DAO's queries use is_fav.
     */
    private boolean is_fav;
    private boolean recentSearch;
    private boolean registeredWithWSI;
    /**
     * Zero until updateWeatherUpdateData or an insert writes a value.
     */
    private int temperature;
    private String weatherCondition;

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public boolean isIs_fav() {
        return is_fav;
    }

    public void setIs_fav(boolean is_fav) {
        this.is_fav = is_fav;
    }

    public boolean isRecentSearch() {
        return recentSearch;
    }

    public void setRecentSearch(boolean recentSearch) {
        this.recentSearch = recentSearch;
    }

    public boolean isRegisteredWithWSI() {
        return registeredWithWSI;
    }

    public void setRegisteredWithWSI(boolean registeredWithWSI) {
        this.registeredWithWSI = registeredWithWSI;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public String getWeatherCondition() {
        return weatherCondition;
    }

    public void setWeatherCondition(String weatherCondition) {
        this.weatherCondition = weatherCondition;
    }
}
