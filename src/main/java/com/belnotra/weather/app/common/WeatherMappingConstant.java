/*
 * Translates layer and overlay configuration keys into short layer names through one static map
 * filled once when the class loads. getWeatherConfigValue is the only way to read it, returns null
 * for any key not listed, and two keys both give "Satellite".
 */
package com.belnotra.weather.app.common;

import java.util.HashMap;

public class WeatherMappingConstant {


    /**
     * Written only in the static block below and read afterwards, so lookups never see a partly
     * filled map.
     */
    private static final HashMap<String, String> hashMapOfWeatherConfig = new HashMap<>();

    static {
        hashMapOfWeatherConfig.put("wsi_LayerRadar","RadarSmooth");
        hashMapOfWeatherConfig.put("wsi_LayerRoadWeather","RoadWeather");
        hashMapOfWeatherConfig.put("wsi_LayerHDSatelliteNAmerica","Satellite");
        hashMapOfWeatherConfig.put("wsi_LayerTemperatureConus","TemperatureLand");
        hashMapOfWeatherConfig.put("wsi_LayerWindSpeedLegacy","WindSpeed");
        hashMapOfWeatherConfig.put("wsi_LayerSnowCoverConus","SnowFall");
        hashMapOfWeatherConfig.put("wsi_OverlayEarthquakes","Earthquakes");
        hashMapOfWeatherConfig.put("wsi_OverlayStormTracks","StormTracks");
        hashMapOfWeatherConfig.put("wsi_OverlayLightning","Lightning");
        hashMapOfWeatherConfig.put("wsi_WeatherAlertsFlood","Flood");
        hashMapOfWeatherConfig.put("wsi_WeatherAlertsMarine","Marine");
        hashMapOfWeatherConfig.put("wsi_WeatherAlertsSevere","Severe");
        hashMapOfWeatherConfig.put("wsi_OverlayTropicalTracks","TropicalTracks");
        hashMapOfWeatherConfig.put("wsi_WeatherAlertsTropical","Tropical");
        hashMapOfWeatherConfig.put("wsi_LayerHDSatelliteTropics","Satellite");
        hashMapOfWeatherConfig.put("wsi_OverlayTrafficIncidents","TrafficIncidents");
        hashMapOfWeatherConfig.put("wsisdk_LayerTrafficFlowAndRadar","TrafficFlows");
    }


    /**
     * Returns the mapped name, or null for an unknown key or a null key, since HashMap accepts
     * null in get.
     */
    public static String getWeatherConfigValue(String weatherConfigKey){
        return  hashMapOfWeatherConfig.get(weatherConfigKey);
    }
}
