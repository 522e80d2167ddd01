package com.bradanor.velocityweather.Core.Models;

import java.util.List;

/**
 * Product instances, newest first as the service sends them, with the forecast issue time when
 * the product is a forecast.
 */
public class ProductInstanceArray extends APIList<ProductInstance> {
    private String forecastIssuedTime;

    public ProductInstanceArray(List<ProductInstance> instances) {
        super(instances);
    }

    public String getForecastIssuedTime() {
        return forecastIssuedTime;
    }

    public void setForecastIssuedTime(String forecastIssuedTime) {
        this.forecastIssuedTime = forecastIssuedTime;
    }
}
