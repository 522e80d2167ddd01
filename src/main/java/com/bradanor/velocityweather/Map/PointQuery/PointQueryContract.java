/*
 * Contract for querying a layer's data at a map coordinate, with one result or no data.
 */
package com.bradanor.velocityweather.Map.PointQuery;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.PointQuery.PointQuery;
import com.google.android.gms.maps.model.LatLng;

public interface PointQueryContract {
    interface Callback {
        void onPointQueryLoaded(@NonNull PointQuery pointQuery);

        void onDataNotAvailable();
    }

    interface Loader {
        void getPointQuery(@NonNull LatLng coordinate, @NonNull Callback callback);
    }
}
