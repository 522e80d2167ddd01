/*
 * Contract for loading NWS alert polygons, reported as an AlertPolygonArray or as no data
 * available. cancel is part of the loader.
 */
package com.bradanor.velocityweather.Map.Layers.NWSAlertPolygons;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.NWS.AlertPolygonArray;

public interface AlertPolygonsContract {
    interface Loader {
        void getAlertPolygons(@NonNull LoadAlertPolygonsCallback callback);

        void cancel();
    }

    interface LoadAlertPolygonsCallback {
        void onAlertPolygonsLoaded(@NonNull AlertPolygonArray alertPolygons);

        void onDataNotAvailable();
    }
}
