/*
 * Receives the newest product instance. It points the layer's product loader at that instance's
 * time and forecast issue time, then refreshes the tiles for the current camera. A missing
 * instance is ignored.
 */
package com.bradanor.velocityweather.Map.Layers.NationalFutureProduct;

import com.bradanor.velocityweather.Core.Models.ProductInstance;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileProductInstancesLoader;

class LayerInstanceCallback implements TileProductInstancesLoader.ProductInstanceCallback {

    final NationalFutureProductLayer layer;

    LayerInstanceCallback(NationalFutureProductLayer layer) {
        this.layer = layer;
    }

    @Override
    public void onInstanceLoaded(ProductInstance instance, String forecastIssuedTime) {
        // Both values are set before updateTiles, so the refreshed tiles are requested for the new
        // instance.
        layer.productLoader.setTimestamp(instance.time);
        layer.productLoader.setForecastIssuedTime(forecastIssuedTime);
        layer.tileManager.updateTiles(layer.getCameraPosition(), layer.getProjection());
    }

    @Override
    public void onDataNotAvailable() {

    }
}
