/*
 * Receives the result of one alerts request for a favorite place. It stores the alerts on the
 * shared FavoritePlaceData and releases one count of the latch that FavoritePlaceLoadTask waits
 * on.
 */
package com.bradanor.velocityweather.Map.Layers.FavoritePlaces;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.APICallback;
import com.bradanor.velocityweather.Core.Models.NWS.AlertArray;

import java.util.concurrent.CountDownLatch;

class AlertsCallback implements APICallback {

    final FavoritePlacesLayer.FavoritePlaceData data;
    final CountDownLatch latch;

    AlertsCallback(FavoritePlaceLoadTask task, FavoritePlacesLayer.FavoritePlaceData data, CountDownLatch latch) {
        this.data = data;
        this.latch = latch;
    }

    /**
     * The latch counts down even on failure, so the waiting load task is not blocked forever;
     * data.alerts keeps whatever value it had.
     */
    @Override
    public void onError(@NonNull Error error) {
        latch.countDown();
    }

    @Override
    public void onResponse(@NonNull Object response) {
        AlertArray alerts = (AlertArray) response;

        data.alerts = alerts;

        latch.countDown();
    }
}
