/*
 * Contract for loading a METAR pin's data at a coordinate, reported as MetarPinData or as no data
 * available.
 */
package com.bradanor.velocityweather.Map.Layers.MetarPin;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;

public interface MetarPinContract {
    interface Loader {
        void cancel();

        void getMetarPinData(@NonNull LatLng coordinate, @NonNull LoadMetarPinDataCallback callback);
    }

    interface LoadMetarPinDataCallback {
        void onMetarPinDataLoaded(@NonNull MetarPinData data);

        void onDataNotAvailable();
    }
}
