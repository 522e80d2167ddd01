/*
 * Adapts an API request callback to the storm-vectors layer contract. An error becomes
 * onDataNotAvailable, and a response is cast to StormVectorArray and passed to
 * onStormVectorsLoaded.
 */
package com.bradanor.velocityweather.Map.Layers.StormVectors.NWS;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.StormVectors.StormVectorArray;
import com.bradanor.velocityweather.Core.UIThreadAPICallback;
import com.bradanor.velocityweather.Map.Layers.StormVectors.StormVectorsLayerContract;

class NWSStormVectorsCallback implements UIThreadAPICallback {
    final StormVectorsLayerContract.LoadStormVectorsCallback callback;

    NWSStormVectorsCallback(NWSStormVectorsLoader loader, StormVectorsLayerContract.LoadStormVectorsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(@NonNull Error error) {
        callback.onDataNotAvailable();
    }

    @Override
    public void onResponse(@NonNull Object object) {
        // The cast throws ClassCastException for any other response type, so this callback fits
        // only storm-vector requests.
        StormVectorArray stormVectors = (StormVectorArray) object;
        callback.onStormVectorsLoaded(stormVectors);
    }
}
