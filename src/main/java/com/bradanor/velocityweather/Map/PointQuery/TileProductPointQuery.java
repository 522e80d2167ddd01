/*
 * Queries a tile product's value at a coordinate. It builds a signed URL from the product code,
 * config and the timestamp of the instance shown, adds the issue time for forecasts, and fetches
 * the JSON. The "data" object becomes a PointQuery tagged with the product code.
 */
package com.bradanor.velocityweather.Map.PointQuery;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.APICallback;
import com.bradanor.velocityweather.Core.APIParameters;
import com.bradanor.velocityweather.Core.Client.Operations.JSONObjectOperation;
import com.bradanor.velocityweather.Core.Models.PointQuery.PointQuery;
import com.bradanor.velocityweather.Core.SDKConfiguration;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;

import java.util.Locale;

/**
 * The value of a tile product at a point, for the instance shown (timestamp) and, for a forecast,
 * its issue time.
 */
public class TileProductPointQuery implements PointQueryContract.Loader {
    private final String productCode;
    private final String productConfig;
    /**
     * Public and mutable: the caller sets it together with timestamp to match the instance on
     * screen. It may be null for a product that isn't a forecast.
     */
    public String forecastIssuedTime;
    public String timestamp;

    public TileProductPointQuery(String productCode, String productConfig) {
        this.productCode = productCode;
        this.productConfig = productConfig;
    }

    @Override
    public void getPointQuery(@NonNull LatLng coordinate, @NonNull PointQueryContract.Callback callback) {
        // No instance is chosen yet, so no request is made and the caller gets no data right away.
        if (timestamp == null) {
            callback.onDataNotAvailable();
            return;
        }
        // Locale.US keeps a decimal point whatever the device locale. %f gives six decimals, so a
        // latitude of 35.5 becomes "35.500000".
        APIParameters parameters = new APIParameters("lat", String.format(Locale.US, "%f", coordinate.latitude));
        parameters.put("lon", String.format(Locale.US, "%f", coordinate.longitude));
        // The issuetime parameter is sent only when an issue time is set, so a product that isn't
        // a forecast gets no such parameter.
        if (forecastIssuedTime != null) {
            parameters.put("issuetime", forecastIssuedTime);
        }
        // The path has the form point/<productCode>/<productConfig>/<timestamp>.json on the
        // current API host, with the parameters added by signURL.
        String url = SDKConfiguration.getAPIClient().signURL(SDKConfiguration.getAPIHostController().get(),
                String.format("point/%s/%s/%s.json", productCode, productConfig, timestamp), parameters);
        new JSONObjectOperation().executeAsync(url, new APICallback<JSONObject>() {
            @Override
            public void onResponse(@NonNull JSONObject json) {
                // optJSONObject yields null when "data" is missing or isn't an object, and both
                // cases count as no data.
                JSONObject data = json.optJSONObject("data");
                if (data == null) {
                    callback.onDataNotAvailable();
                } else {
                    callback.onPointQueryLoaded(new PointQuery(productCode, data));
                }
            }

            @Override
            public void onError(@NonNull Error error) {
                callback.onDataNotAvailable();
            }
        });
    }
}
