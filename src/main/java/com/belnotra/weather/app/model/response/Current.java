/*
 * Holds the current conditions and city name of one report as settable fields. Every reading
 * except the time zone is kept as the string that was set, with no parsing, rounding or unit
 * conversion here. Any caller that needs a number must parse it and cope with empty or non-numeric
 * text. No equals or hashCode is defined, so two instances compare by identity.
 */
package com.belnotra.weather.app.model.response;

/**
 * The current conditions and the city of the weather report.
 */
public class Current {
    /**
     * This is the only numeric field. As a float it can hold a fractional value, and it reads 0.0
     * if never set.
     */
    private float timeZone;
    private String city;
    /**
     * Stored as text rather than a boolean, so whatever form of yes or no was set is kept
     * unchanged and callers must compare the string.
     */
    private String observesDaylightSavings;
    private String temperature;
    private String skyConditions;
    /**
     * The m prefix is part of the field name, so its accessors are getmWeatherConditions and
     * setmWeatherConditions.
     */
    private String mWeatherConditions;
    private String windSpeed;
    private String windDirection;
    private String feelsLike;
    private String relativeHumidity;
    /**
     * Stored as text like the hourly icon code, which TodayHourlyAdapter parses as an integer
     * before choosing an icon.
     */
    private String iconCode;
    private String dateTime;
    private String dayNight;
    private String dewPoint;
    private String visibility;

    public float getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(float timeZone) {
        this.timeZone = timeZone;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getObservesDaylightSavings() {
        return observesDaylightSavings;
    }

    public void setObservesDaylightSavings(String observesDaylightSavings) {
        this.observesDaylightSavings = observesDaylightSavings;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getSkyConditions() {
        return skyConditions;
    }

    public void setSkyConditions(String skyConditions) {
        this.skyConditions = skyConditions;
    }

    public String getmWeatherConditions() {
        return mWeatherConditions;
    }

    public void setmWeatherConditions(String mWeatherConditions) {
        this.mWeatherConditions = mWeatherConditions;
    }

    public String getWindSpeed() {
        return windSpeed;
    }

    public void setWindSpeed(String windSpeed) {
        this.windSpeed = windSpeed;
    }

    public String getWindDirection() {
        return windDirection;
    }

    public void setWindDirection(String windDirection) {
        this.windDirection = windDirection;
    }

    public String getFeelsLike() {
        return feelsLike;
    }

    public void setFeelsLike(String feelsLike) {
        this.feelsLike = feelsLike;
    }

    public String getRelativeHumidity() {
        return relativeHumidity;
    }

    public void setRelativeHumidity(String relativeHumidity) {
        this.relativeHumidity = relativeHumidity;
    }

    public String getIconCode() {
        return iconCode;
    }

    public void setIconCode(String iconCode) {
        this.iconCode = iconCode;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getDayNight() {
        return dayNight;
    }

    public void setDayNight(String dayNight) {
        this.dayNight = dayNight;
    }

    public String getDewPoint() {
        return dewPoint;
    }

    public void setDewPoint(String dewPoint) {
        this.dewPoint = dewPoint;
    }

    public String getVisibility() {
        return visibility;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }
}
