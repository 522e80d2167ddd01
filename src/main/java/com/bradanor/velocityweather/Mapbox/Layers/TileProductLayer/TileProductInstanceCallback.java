/*
 * Receives the answer to the newest-instance request that TileProductLayer makes. A loaded
 * instance's time and issue time go to the layer's product loader, and then the layer rebuilds its
 * tile source for that instance. A null instance is passed on to onDataNotAvailable instead.
 */
package com.bradanor.velocityweather.Mapbox.Layers.TileProductLayer;

import com.bradanor.velocityweather.Core.Models.ProductInstance;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileProductInstancesLoader;

class TileProductInstanceCallback implements TileProductInstancesLoader.ProductInstanceCallback {

    final TileProductLayer layer;

    TileProductInstanceCallback(TileProductLayer tileProductLayer) {
        layer = tileProductLayer;
    }

    @Override
    public void onInstanceLoaded(ProductInstance instance, String issueTime) {
        // An empty reply gives no instance.
        if (instance == null) {
            onDataNotAvailable();
            return;
        }
        layer.productLoader.setTimestamp(instance.time);
        layer.productLoader.setForecastIssuedTime(issueTime);
        layer.addTileSource(instance.time, issueTime);
    }

    @Override
    public void onDataNotAvailable() {

    }
}
