/*
 * Contract for loading storm vectors. It has two overloads, one taking a product timestamp that
 * may be null. Both report a StormVectorArray or report that no data is available.
 */
package com.bradanor.velocityweather.Map.Layers.StormVectors;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Core.Models.StormVectors.StormVectorArray;

public interface StormVectorsLayerContract {
    interface Loader {
        void getStormVectors(@NonNull LoadStormVectorsCallback callback);

        void getStormVectors(@Nullable String productTimestamp, @NonNull LoadStormVectorsCallback callback);
    }

    interface LoadStormVectorsCallback {
        void onStormVectorsLoaded(StormVectorArray stormVectors);

        void onDataNotAvailable();
    }
}
