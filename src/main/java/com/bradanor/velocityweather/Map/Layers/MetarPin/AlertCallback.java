/*
 * Stores a fetched alert list in the shared MetarPinResults and counts down the loader's latch
 * once, on error as well, so a failed alert request still lets the waiting thread go on.
 */
package com.bradanor.velocityweather.Map.Layers.MetarPin;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.APICallback;
import com.bradanor.velocityweather.Core.Models.NWS.AlertArray;

import java.util.concurrent.CountDownLatch;

class AlertCallback implements APICallback {
    final MetarPinResults results;
    final CountDownLatch latch;

    AlertCallback(MetarPinResults results, CountDownLatch latch) {
        this.results = results;
        this.latch = latch;
    }

    @Override
    public void onResponse(@NonNull Object object) {
        AlertArray alerts = (AlertArray) object;

        results.alerts = alerts;
        latch.countDown();
    }

    @Override
    public void onError(@NonNull Error error) {
        latch.countDown();
    }
}
