package com.bradanor.velocityweather.Mapbox.Layers.PastAndFutureTileProductLayer;

import com.bradanor.velocityweather.Mapbox.Layers.TileProductLayer.TileProductLayerOptions;
import com.bradanor.velocityweather.Mapbox.MapboxLayerOptions;

/**
 * The observed (past) product and its forecast (future) product, and how old (seconds; 0 for any
 * age) an instance may be.
 */
public class PastAndFutureTileProductLayerOptions extends MapboxLayerOptions {
    public TileProductLayerOptions pastLayerOptions;
    public TileProductLayerOptions futureLayerOptions;
    public int maxAge;

    public int getMaxAge() {
        return maxAge;
    }
}
