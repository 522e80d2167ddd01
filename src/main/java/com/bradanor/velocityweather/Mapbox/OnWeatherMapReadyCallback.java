package com.bradanor.velocityweather.Mapbox;

public interface OnWeatherMapReadyCallback {
    /**
     * Called once the weather map's first style has loaded.
     */
    void onWeatherMapLoaded(WeatherMapbox weatherMap);
}
