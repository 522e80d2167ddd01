/*
 * Receives the result of one METAR request for a favorite place. It stores the observed condition
 * on the shared FavoritePlaceData and releases one count of the latch that FavoritePlaceLoadTask
 * waits on.
 */
package com.bradanor.velocityweather.Map.Layers.FavoritePlaces;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.APICallback;
import com.bradanor.velocityweather.Core.Models.Observation.Condition;

import java.util.concurrent.CountDownLatch;

class ConditionCallback implements APICallback {

    final FavoritePlacesLayer.FavoritePlaceData data;
    final CountDownLatch latch;

    ConditionCallback(FavoritePlaceLoadTask task, FavoritePlacesLayer.FavoritePlaceData data, CountDownLatch latch) {
        this.data = data;
        this.latch = latch;
    }

    /**
     * The latch counts down even on failure so the load task's wait ends; data.condition then
     * stays null, which the info window shows as "Location not found".
     */
    @Override
    public void onError(@NonNull Error error) {
        latch.countDown();
    }

    @Override
    public void onResponse(@NonNull Object response) {
        Condition condition = (Condition) response;

        data.condition = condition;

        latch.countDown();
    }
}
