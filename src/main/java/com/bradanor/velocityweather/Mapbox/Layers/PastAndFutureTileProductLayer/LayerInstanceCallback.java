/*
 * Applies the newest past instance to its layer: it sets the layer's tile loader time and issued
 * time, then rebuilds the layer's raster tile source for that time. When no instance is available,
 * the layer is left as it is.
 */
package com.bradanor.velocityweather.Mapbox.Layers.PastAndFutureTileProductLayer;

import com.bradanor.velocityweather.Core.Models.ProductInstance;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.CustomTileProductInstancesLoader;

class LayerInstanceCallback implements CustomTileProductInstancesLoader.ProductInstanceCallback {
	final PastAndFutureTileProductLayer layer;
	
	LayerInstanceCallback(PastAndFutureTileProductLayer pastAndFutureTileProductLayer) {
		this.layer = pastAndFutureTileProductLayer;
	}
	
	@Override
	public void onInstanceLoaded(ProductInstance instance, String forecastIssuedTime) {
		// An empty reply gives no instance.
		if (instance == null) {
			onDataNotAvailable();
			return;
		}
		// The loader's timestamp and issued time are updated before the source is rebuilt, so
		// getPointQuery queries the same time that the tiles show.
		layer.tileProductLoader.setTimestamp(instance.time);
		layer.tileProductLoader.setForecastIssuedTime(forecastIssuedTime);
		layer.addTileSource(instance.time, forecastIssuedTime);
	}
	
	@Override
	public void onDataNotAvailable() {
	
	}
	
	
}
