/*
 * Collects the history half of a cyclone request: it stores the histories or the error in the
 * shared ConeHistoryResults, then counts down the latch that the merging thread waits on.
 */
package com.bradanor.velocityweather.Core.Methods;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.APICallback;
import com.bradanor.velocityweather.Core.Models.Tropical.TropicalHistoryArray;

import java.util.concurrent.CountDownLatch;

class HistoryCallback implements APICallback {
    final APITropical.TropicalCycloneProductRequest.ConeHistoryResults results;
    final CountDownLatch latch;

    HistoryCallback(APITropical.TropicalCycloneProductRequest request, APITropical.TropicalCycloneProductRequest.ConeHistoryResults results, CountDownLatch latch) {
        this.results = results;
        this.latch = latch;
    }

    @Override
    public void onError(@NonNull Error error) {
        // This write can replace an error already stored by the cone callback, and it happens
        // before countDown so the waiter sees it.
        results.error = error;
        latch.countDown();
    }

    @Override
    public void onResponse(@NonNull Object object) {
        TropicalHistoryArray aHistories = (TropicalHistoryArray)object;
        // Histories are added to the existing array because the merge reads results.histories, not
        // a new object.
        results.histories.addAll(aHistories);
        latch.countDown();
    }
}
