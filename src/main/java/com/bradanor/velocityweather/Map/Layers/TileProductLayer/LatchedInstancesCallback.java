/*
 * Collects one page of product instances into an array owned by the caller, then releases a
 * CountDownLatch so a waiting thread can continue.
 */
package com.bradanor.velocityweather.Map.Layers.TileProductLayer;

import android.util.Log;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.APICallback;
import com.bradanor.velocityweather.Core.Models.ProductInstanceArray;

import java.util.concurrent.CountDownLatch;

class LatchedInstancesCallback implements APICallback {

    final ProductInstanceArray instances;
    final CountDownLatch latch;
    LatchedInstancesCallback( ProductInstanceArray instances, CountDownLatch latch) {
        this.instances = instances;
        this.latch = latch;
    }

    @Override
    public void onError(@NonNull Error error) {
        Log.e("!!! ", "ProductInstancesRequest exec error " + error.getMessage());
        // Counting down on error keeps the waiter from blocking forever. The array stays
        // unchanged, so the paging loop reads it as an empty page.
        latch.countDown();
    }

    @Override
    public void onResponse(@NonNull Object object) {
        ProductInstanceArray instancesPage = (ProductInstanceArray) object;
        instances.addAll(instancesPage);
        latch.countDown();
    }
}
