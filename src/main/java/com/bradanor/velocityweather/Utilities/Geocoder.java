/*
 * Asks the service's reverse geocoder, asynchronously, for placemarks at a coordinate and reports
 * back through a two-method callback. A non-empty array goes to onComplete, while an empty array
 * and a request error both go to onDataNotAvailable, so onComplete never receives an empty array.
 */
package com.bradanor.velocityweather.Utilities;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.APICallback;
import com.bradanor.velocityweather.Core.Methods.APIBase;
import com.bradanor.velocityweather.Core.Models.Miscellaneous.PlacemarkArray;
import com.bradanor.velocityweather.Core.Parsers.Miscellaneous.PlacemarkParser;
import com.bradanor.velocityweather.Core.Requests.TextProductRequest;
import com.google.android.gms.maps.model.LatLng;

/**
 * Names a coordinate through the service's reverse geocoder.
 */
public final class Geocoder {
    /**
     * Only static use; no instances are made.
     */
    private Geocoder() {
    }

    public interface OnGeocodeCompletionCallback {
        /** At least one placemark, nearest first. */
        void onComplete(PlacemarkArray placemarks);

        void onDataNotAvailable();
    }

    public static void reverseGeocodeCoordinate(@NonNull LatLng coordinate, @NonNull OnGeocodeCompletionCallback callback) {
        // The coordinate reaches the request through APIBase.location, and the response is parsed
        // by PlacemarkParser.
        new TextProductRequest<PlacemarkArray>("geocode/reverse.json", APIBase.location(coordinate), new PlacemarkParser())
                .executeAsync(new APICallback<PlacemarkArray>() {
                    @Override
                    public void onResponse(@NonNull PlacemarkArray placemarks) {
                        if (placemarks.isEmpty()) {
                            callback.onDataNotAvailable();
                        } else {
                            callback.onComplete(placemarks);
                        }
                    }

                    @Override
                    public void onError(@NonNull Error error) {
                        // The error is dropped, so callers cannot tell a failed request from an
                        // empty answer.
                        callback.onDataNotAvailable();
                    }
                });
    }
}
