/*
 * Collects the first loader's instances into the shared result and counts the latch down once for
 * either outcome, which releases the waiting thread. Its forecast issue time is not kept.
 */
package com.bradanor.velocityweather.Map.Layers.NationalFutureProduct;

import com.bradanor.velocityweather.Core.Models.ProductInstance;
import com.bradanor.velocityweather.Map.Animation.WMSProductInstancesDataSource;

import java.util.List;
import java.util.concurrent.CountDownLatch;

class PrimaryInstancesCallback implements WMSProductInstancesDataSource.InstancesCallback {

    final InstancesResult instancesResult;

    final CountDownLatch latch;

    PrimaryInstancesCallback(NationalFutureProductInstancesLoader instancesLoader,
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
    public void onInstancesLoaded(List<ProductInstance> instances, String forecastIssuedTime) {
        // Instances are appended, so the merged list holds both loaders' results in whatever order
        // the callbacks arrive.
        instancesResult.instances.addAll(instances);
        latch.countDown();
    }
}
