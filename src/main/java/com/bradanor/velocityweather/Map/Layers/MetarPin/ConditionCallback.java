/*
 * Stores the fetched METAR condition in the shared MetarPinResults and counts down the loader's
 * latch once; on error it counts down without setting the condition, which leaves it null and
 * makes the loader report no data.
 */
package com.bradanor.velocityweather.Map.Layers.MetarPin;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.APICallback;
import com.bradanor.velocityweather.Core.Models.Observation.Condition;

import java.util.concurrent.CountDownLatch;

class ConditionCallback implements APICallback {
    final MetarPinResults results;
    final CountDownLatch latch;

    ConditionCallback(MetarPinResults results, CountDownLatch latch) {
        this.results = results;
        this.latch = latch;
    }

    @Override
    public void onResponse(@NonNull Object object) {
        Condition condition = (Condition) object;
        this.results.condition = condition;

        latch.countDown();
    }

    @Override
    public void onError(@NonNull Error error) {
        latch.countDown();
    }
}
