/*
 * Collects the second loader's instances into the shared result and counts the latch down once for
 * either outcome. It also records that loader's forecast issue time, which is the only issue time
 * the merged result carries.
 */
package com.bradanor.velocityweather.Map.Layers.NationalFutureProduct;

import com.bradanor.velocityweather.Core.Models.ProductInstance;
import com.bradanor.velocityweather.Map.Animation.WMSProductInstancesDataSource;

import java.util.List;
import java.util.concurrent.CountDownLatch;

class SecondaryInstancesCallback implements WMSProductInstancesDataSource.InstancesCallback {

    final InstancesResult instancesResult;

    final CountDownLatch latch;

    SecondaryInstancesCallback(NationalFutureProductInstancesLoader instancesLoader,
                               InstancesResult instancesResult,
                               CountDownLatch latch) {
        this.instancesResult = instancesResult;
        this.latch = latch;
    }

    @Override
    public void onDataNotAvailable() {
        latch.countDown();
    }

    @Override
    public void onInstancesLoaded(List<ProductInstance> instances,
                                  String forecastIssuedTime) {
        instancesResult.instances.addAll(instances);
        // If the second loader fails, the issue time stays null even when the first loader
        // delivered instances.
        instancesResult.forecastIssuedTime = forecastIssuedTime;
        // Counting down last makes sure the instances and issue time are stored before the waiting
        // thread is released.
        latch.countDown();
    }
}
