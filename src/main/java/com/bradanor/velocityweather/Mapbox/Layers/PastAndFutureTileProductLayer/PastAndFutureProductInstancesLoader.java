/*
 * Merges instances from a past loader and a future loader into one list for the animation.
 * requestProductInstances starts a worker thread that fires both requests, waits on a two-count
 * latch until each callback has answered, and then posts the merged result to the main thread.
 * requestNewestProductInstance goes only to the past loader. cancel stops both loaders and
 * interrupts the worker, which ends the wait early.
 */
package com.bradanor.velocityweather.Mapbox.Layers.PastAndFutureTileProductLayer;

import android.os.Handler;
import android.os.Looper;

import com.bradanor.velocityweather.Map.Animation.WMSProductInstancesDataSource;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.CustomTileProductInstancesLoader;

import java.util.concurrent.CountDownLatch;

public class PastAndFutureProductInstancesLoader implements WMSProductInstancesDataSource {
	private CustomTileProductInstancesLoader pastLoader;
	private CustomTileProductInstancesLoader futureLoader;
	private Thread loadThread;
	
	public PastAndFutureProductInstancesLoader(CustomTileProductInstancesLoader pastLoader, CustomTileProductInstancesLoader futureLoader) {
		this.pastLoader = pastLoader;
		this.futureLoader = futureLoader;
	}
	
	@Override
	public void cancel() {
		pastLoader.cancel();
		futureLoader.cancel();
		if (loadThread != null) {
			loadThread.interrupt();
		}
	}
	
	public void requestNewestProductInstance(CustomTileProductInstancesLoader.ProductInstanceCallback callback) {
		pastLoader.requestNewestProductInstance(callback);
	}
	
	@Override
	public void requestProductInstances(final InstancesCallback callback) {
		// A new thread is used because latch.await blocks, and the callback is later delivered on
		// the main looper rather than on this thread.
		loadThread = new Thread(() -> {
			// Count 2 means one countDown per loader, whether it returns data or reports none.
			CountDownLatch latch = new CountDownLatch(2);
			InstancesResult result = new InstancesResult();

			pastLoader.requestProductInstances(new PastInstancesCallback(result, latch));
			futureLoader.requestProductInstances(new FutureInstancesCallback(result, latch));

			try {
				latch.await();
			}
			catch (InterruptedException e) {
				e.printStackTrace();
			}

			new Handler(Looper.getMainLooper()).post(() -> {
				// An empty list, such as when both loaders report no data, is reported as
				// onDataNotAvailable.
				if (!result.instances.isEmpty()) {
					callback.onInstancesLoaded(result.instances, result.issuedTime);
				}
				else {
					callback.onDataNotAvailable();
				}
			});
		});
		loadThread.start();
	}
}
