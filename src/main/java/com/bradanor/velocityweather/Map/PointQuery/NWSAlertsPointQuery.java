/*
 * Answers a point query with the NWS alerts at a coordinate. The API result is turned into a
 * PointQuery tagged with this loader's alert type, or into onDataNotAvailable.
 */
package com.bradanor.velocityweather.Map.PointQuery;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.NWS.AlertArray;
import com.bradanor.velocityweather.Core.Models.PointQuery.PointQuery;
import com.bradanor.velocityweather.Core.UIThreadAPICallback;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI;
import com.google.android.gms.maps.model.LatLng;

/**
 * The NWS alerts in force at a point; none in force is no data.
 */
public class NWSAlertsPointQuery implements PointQueryContract.Loader {
    /**
     * Becomes the type of each PointQuery this loader builds.
     */
    private final String alertType;

    public NWSAlertsPointQuery(String alertType) {
        this.alertType = alertType;
    }

    @Override
    public void getPointQuery(@NonNull LatLng coordinate, @NonNull PointQueryContract.Callback callback) {
        VelocityWeatherAPI.nwsAlerts().getAlerts(coordinate).executeAsync(new UIThreadAPICallback<AlertArray>() {
            @Override
            public void onResponse(@NonNull AlertArray alerts) {
                // An empty array is reported as no data, so onPointQueryLoaded always carries at
                // least one alert.
                if (alerts.isEmpty()) {
                    callback.onDataNotAvailable();
                } else {
                    callback.onPointQueryLoaded(new PointQuery(alertType, alerts));
                }
            }

            @Override
            public void onError(@NonNull Error error) {
                // A failed request is reported the same way as no alerts, so callers can't tell
                // the two apart.
                callback.onDataNotAvailable();
            }
        });
    }
}
