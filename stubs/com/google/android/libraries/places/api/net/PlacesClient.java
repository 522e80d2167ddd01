// Stand-in for Google Places: autocomplete and place details answered from a small local list of places.
package com.google.android.libraries.places.api.net;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PlacesClient {
    /** id, name, address, latitude, longitude */
    private static final Object[][] PLACES = {
            {"place-orlando", "Orlando", "Orlando, FL, USA", 28.5383, -81.3792},
            {"place-kissimmee", "Kissimmee", "Kissimmee, FL, USA", 28.2920, -81.4076},
            {"place-tampa", "Tampa", "Tampa, FL, USA", 27.9506, -82.4572},
            {"place-miami", "Miami", "Miami, FL, USA", 25.7617, -80.1918},
            {"place-jacksonville", "Jacksonville", "Jacksonville, FL, USA", 30.3322, -81.6557},
            {"place-daytona", "Daytona Beach", "Daytona Beach, FL, USA", 29.2108, -81.0228},
            {"place-melbourne", "Melbourne", "Melbourne, FL, USA", 28.0836, -80.6081},
            {"place-atlanta", "Atlanta", "Atlanta, GA, USA", 33.7490, -84.3880},
            {"place-new-york", "New York", "New York, NY, USA", 40.7128, -74.0060},
            {"place-chicago", "Chicago", "Chicago, IL, USA", 41.8781, -87.6298},
    };

    /** The places whose name or address starts with the query (ignoring case), or whose words do. */
    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        String query = request.getQuery() == null ? "" : request.getQuery().trim().toLowerCase(Locale.US);
        List<AutocompletePrediction> predictions = new ArrayList<>();
        if (!query.isEmpty()) {
            for (Object[] place : PLACES) {
                // Only the ten local addresses are searched, not the Places server: a query
                // matches at the start or after a space, so "tam" gives Tampa and "fl" all seven
                // Florida places.
                String address = ((String) place[2]).toLowerCase(Locale.US);
                if (address.startsWith(query) || address.contains(" " + query)) {
                    predictions.add(new AutocompletePrediction((String) place[0], (String) place[2]));
                }
            }
        }
        // The task comes back already complete rather than after a server round trip.
        return Tasks.forResult(new FindAutocompletePredictionsResponse(predictions));
    }

    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        for (Object[] place : PLACES) {
            if (place[0].equals(request.getPlaceId())) {
                return Tasks.forResult(new FetchPlaceResponse(new Place((String) place[0], (String) place[1], (String) place[2],
                        new LatLng((Double) place[3], (Double) place[4]))));
            }
        }
        // An id not in the list fails the task with a generic error status.
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.ERROR, "NOT_FOUND")));
    }
}
