package com.belnotra.weather.app.presenter;

/**
 * A screen that shows the weather data; told when new data is held.
 */
public interface WeatherDataRequesters {
    void onWeatherDataReceived();
}
