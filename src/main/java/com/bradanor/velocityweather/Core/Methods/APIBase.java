package com.bradanor.velocityweather.Core.Methods;

import com.bradanor.velocityweather.Core.APIParameters;
import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

/**
 * Base of the API groups, which build the requests of one part of the service.
 */
public class APIBase {
    public static APIParameters location(LatLng coordinate) {
        APIParameters parameters = new APIParameters("lat", String.format(Locale.US, "%f", coordinate.latitude));
        parameters.put("lon", String.format(Locale.US, "%f", coordinate.longitude));
        return parameters;
    }
}
