package com.bradanor.velocityweather.Mapbox;

import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * Converts coordinates between Mapbox and the Google Maps type the API requests take.
 */
public final class MbUtil {
    private MbUtil() {
    }

    public static com.google.android.gms.maps.model.LatLng toGm(LatLng latLng) {
        return new com.google.android.gms.maps.model.LatLng(latLng.getLatitude(), latLng.getLongitude());
    }

    public static LatLng fromGm(com.google.android.gms.maps.model.LatLng latLng) {
        return new LatLng(latLng.latitude, latLng.longitude);
    }
}
