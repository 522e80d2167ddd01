/*
 * Combines two tile instance loaders. A newest-instance request goes only to the first loader. A
 * full instance request runs both on a background thread, waits until each has answered, and posts
 * the merged list to the main thread.
 */
package com.bradanor.velocityweather.Map.Layers.NationalFutureProduct;

import android.os.Handler;
import android.os.Looper;

import com.bradanor.velocityweather.Map.Animation.WMSProductInstancesDataSource;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileProductInstancesLoader;

import java.util.concurrent.CountDownLatch;

public class NationalFutureProductInstancesLoader implements WMSProductInstancesDataSource {
    private TileProductInstancesLoader firstLoader;

    private TileProductInstancesLoader secondLoader;

    private Thread loaderThread;

    public NationalFutureProductInstancesLoader(
            TileProductInstancesLoader firstLoader,
            TileProductInstancesLoader secondLoader) {
        this.firstLoader = firstLoader;
        this.secondLoader = secondLoader;
    }

    @Override
    public void cancel() {
        firstLoader.cancel();
        secondLoader.cancel();
        // The interrupt ends the latch wait in the background thread; cancelling the two loaders
        // alone may leave it blocked.
        if (loaderThread != null) {
            loaderThread.interrupt();
        }
    }

    public void requestNewestProductInstance(TileProductInstancesLoader.ProductInstanceCallback callback) {
        firstLoader.requestNewestProductInstance(callback);
    }

    @Override
    public void requestProductInstances(final InstancesCallback callback) {
        // Each call replaces the stored thread, so cancel interrupts only the latest one.
        loaderThread = new Thread(() -> {
            // The count of 2 matches the two callbacks, and each counts down once, on success or
            // on failure.
            CountDownLatch latch = new CountDownLatch(2);

            final InstancesResult instancesResult = new InstancesResult(this);

            firstLoader.requestProductInstances(new PrimaryInstancesCallback(this, instancesResult, latch));
            secondLoader.requestProductInstances(new SecondaryInstancesCallback(this, instancesResult, latch));

            try {
                // An interrupt is only logged; the code then goes on and posts whatever was
                // collected.
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {
                // If only one loader succeeds, its instances are still delivered; the caller hears
                // onDataNotAvailable only when both lists come back empty.
                if (!instancesResult.instances.isEmpty())
                    callback.onInstancesLoaded(instancesResult.instances, instancesResult.forecastIssuedTime);
                else
                    callback.onDataNotAvailable();
            });

        });
        loaderThread.start();
    }
}
