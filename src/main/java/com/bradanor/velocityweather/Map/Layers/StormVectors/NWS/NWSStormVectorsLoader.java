/*
 * Loads NWS storm vectors for the storm-vectors layer through VelocityWeatherAPI. The one-argument
 * method fetches without a timestamp. The two-argument method fetches a given product timestamp
 * and falls back to the one-argument method when the timestamp is null. Both report through the
 * same callback contract, either with a StormVectorArray or with onDataNotAvailable.
 */
package com.bradanor.velocityweather.Map.Layers.StormVectors.NWS;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Core.Models.StormVectors.StormVectorArray;
import com.bradanor.velocityweather.Core.UIThreadAPICallback;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI;
import com.bradanor.velocityweather.Map.Layers.StormVectors.StormVectorsLayerContract;
import com.bradanor.velocityweather.Map.Layers.StormVectors.StormVectorsLoader;

public class NWSStormVectorsLoader extends StormVectorsLoader
        implements StormVectorsLayerContract.Loader {
    @Override
    public void getStormVectors(@NonNull final StormVectorsLayerContract.LoadStormVectorsCallback callback) {
        VelocityWeatherAPI.stormVectors().getNWSStormVectors().executeAsync(new UIThreadAPICallback() {
            @Override
            public void onError(@NonNull Error error) {
                callback.onDataNotAvailable();
            }

            @Override
            public void onResponse(@NonNull Object object) {
                StormVectorArray stormVectors = (StormVectorArray) object;
                callback.onStormVectorsLoaded(stormVectors);
            }
        });
    }

    @Override
    public void getStormVectors(@Nullable String productTimestamp, @NonNull final StormVectorsLayerContract.LoadStormVectorsCallback callback) {
        // A null timestamp goes to the untimed request instead of being passed to
        // getNWSStormVectors(String).
        if (productTimestamp != null) {
            VelocityWeatherAPI.stormVectors().getNWSStormVectors(productTimestamp).executeAsync(new NWSStormVectorsCallback(this, callback));
        } else {
            getStormVectors(callback);
        }
    }
}
