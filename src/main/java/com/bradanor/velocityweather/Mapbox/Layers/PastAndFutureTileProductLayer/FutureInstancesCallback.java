/*
 * Gathers the future-loader half of a paired instance request: it appends the loaded instances and
 * forecast issued time to a shared InstancesResult, then counts down the latch. Both outcomes
 * count down exactly once, so the waiting thread never blocks on this callback after a reply.
 */
package com.bradanor.velocityweather.Mapbox.Layers.PastAndFutureTileProductLayer;

import com.bradanor.velocityweather.Core.Models.ProductInstance;
import com.bradanor.velocityweather.Map.Animation.WMSProductInstancesDataSource;

import java.util.List;
import java.util.concurrent.CountDownLatch;

class FutureInstancesCallback implements WMSProductInstancesDataSource.InstancesCallback {
	final InstancesResult results;
	final CountDownLatch latch;
	
	FutureInstancesCallback(InstancesResult result, CountDownLatch latch) {
		this.results = result;
		this.latch = latch;
	}
	
	@Override
	public void onDataNotAvailable() {
		latch.countDown();
	}
	
	@Override
	public void onInstancesLoaded(List<ProductInstance> instances, String issuedTime) {
		results.instances.addAll(instances);
		// Only this callback sets issuedTime, so the combined result's issued time always comes
		// from the forecast product.
		results.issuedTime = issuedTime;
		latch.countDown();
	}
}
