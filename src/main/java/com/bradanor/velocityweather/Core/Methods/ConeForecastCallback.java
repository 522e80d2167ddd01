/*
 * Collects the cone forecast half of a cyclone request: it writes success or failure into the
 * shared ConeHistoryResults and then counts down the latch that the worker thread waits on.
 */
package com.bradanor.velocityweather.Core.Methods;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.APICallback;
import com.bradanor.velocityweather.Core.Models.Tropical.TropicalConeForecastArray;

import java.util.concurrent.CountDownLatch;

/**
 * With the raw APICallback type, onResponse receives Object and must cast it.
 */
class ConeForecastCallback implements APICallback {
    final APITropical.TropicalCycloneProductRequest.ConeHistoryResults results;
    final CountDownLatch latch;

    ConeForecastCallback(APITropical.TropicalCycloneProductRequest apiTropical, APITropical.TropicalCycloneProductRequest.ConeHistoryResults results, CountDownLatch latch) {
        this.results = results;
        this.latch = latch;
    }

    @Override
    public void onError(@NonNull Error error) {
        // countDown comes after the write, so the waiting thread sees the stored error once await
        // returns.
        results.error = error;
        latch.countDown();
    }

    @Override
    public void onResponse(@NonNull Object object) {
        TropicalConeForecastArray aCones = (TropicalConeForecastArray)object;
        // Appending instead of assigning keeps the array created in ConeHistoryResults as the one
        // the merge reads.
        results.cones.addAll(aCones);
        latch.countDown();
    }
}
