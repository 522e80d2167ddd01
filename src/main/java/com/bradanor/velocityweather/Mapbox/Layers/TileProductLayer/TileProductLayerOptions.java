package com.bradanor.velocityweather.Mapbox.Layers.TileProductLayer;

import com.bradanor.velocityweather.Mapbox.MapboxLayerOptions;

/**
 * The tile product to show: its code and config, the minutes between instances, how many instances
 * to animate, whether to animate, and how old (seconds; 0 for any age) an instance may be.
 */
public class TileProductLayerOptions extends MapboxLayerOptions {
    public String productCode;
    public String productConfig;
    public String productName;
    public float productTimestep = 5f;
    public int instancesLimit = 10;
    public boolean animated;
    public int maxAge;

    public int getMaxAge() {
        return maxAge;
    }
}
