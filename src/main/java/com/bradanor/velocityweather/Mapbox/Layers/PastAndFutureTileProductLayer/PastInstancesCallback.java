/*
 * Gathers the past-loader half of a paired instance request: it appends the loaded instances to
 * the shared InstancesResult and counts down the latch once per reply. The forecast issued time
 * passed here is ignored, so the result's issuedTime comes only from the future callback.
 */
package com.bradanor.velocityweather.Mapbox.Layers.PastAndFutureTileProductLayer;

import com.bradanor.velocityweather.Core.Models.ProductInstance;
import com.bradanor.velocityweather.Map.Animation.WMSProductInstancesDataSource;

import java.util.List;
import java.util.concurrent.CountDownLatch;

class PastInstancesCallback implements WMSProductInstancesDataSource.InstancesCallback {
	final InstancesResult results;
	final CountDownLatch latch;
	
	PastInstancesCallback(InstancesResult result, CountDownLatch latch) {
		this.results = result;
		this.latch = latch;
	}
	
	@Override
	public void onDataNotAvailable() {
		latch.countDown();
	}
	
	@Override
	public void onInstancesLoaded(List<ProductInstance> instances, String forecastIssuedTime) {
		results.instances.addAll(instances);
		latch.countDown();
	}
}
