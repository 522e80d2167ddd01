package com.bradanor.velocityweather.Map.Layers.TileProductLayer;

/**
 * The instance of a tile product whose tiles are shown: its time and, for a forecast, the issue
 * time.
 */
public class TileProductLoader {
    private final String productCode;
    private final String productConfig;
    private String timestamp;
    private String forecastIssuedTime;

    public TileProductLoader(String productCode, String productConfig) {
        this.productCode = productCode;
        this.productConfig = productConfig;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getForecastIssuedTime() {
        return forecastIssuedTime;
    }

    public void setForecastIssuedTime(String forecastIssuedTime) {
        this.forecastIssuedTime = forecastIssuedTime;
    }
}
