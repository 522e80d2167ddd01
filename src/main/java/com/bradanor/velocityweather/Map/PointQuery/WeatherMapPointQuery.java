package com.bradanor.velocityweather.Map.PointQuery;

/**
 * The point queries of a weather map; WeatherMapbox builds one and keeps none of its state.
 */
public class WeatherMapPointQuery {
}
