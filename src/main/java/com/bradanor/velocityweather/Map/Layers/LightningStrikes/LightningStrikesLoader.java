/*
 * Fetches lightning strikes for a visible region and time window, holding only the latest request.
 * Each new fetch cancels the previous request before starting another. A successful response is
 * cast to LightningStrikeArray and passed to the callback as the list of strikes; errors are not
 * reported.
 */
package com.bradanor.velocityweather.Map.Layers.LightningStrikes;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.Observation.LightningStrikeArray;
import com.bradanor.velocityweather.Core.Requests.TextProductRequest;
import com.bradanor.velocityweather.Core.UIThreadAPICallback;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI;
import com.google.android.gms.maps.model.VisibleRegion;

import java.time.ZonedDateTime;

public class LightningStrikesLoader implements LightningStrikesContract.Loader {
    private TextProductRequest<LightningStrikeArray> request;

    @Override
    public void cancel() {
        if (request != null) {
            request.cancel();
        }
    }

    @Override
    public void getLightningStrikes(@NonNull VisibleRegion region, @NonNull ZonedDateTime startTime, @NonNull ZonedDateTime endTime, @NonNull final LightningStrikesContract.LoadLightningStrikesCallback callback) {

        // Cancelling first means that only the newest region and window is being fetched.
        cancel();

        request = VelocityWeatherAPI.observation().getLightningStrikes(region.farLeft,
                region.nearRight,
                startTime,
                endTime);

        request.executeAsync(new UIThreadAPICallback() {

            @Override
            public void onResponse(@NonNull Object object) {
                LightningStrikeArray lightningStrikeArray = (LightningStrikeArray) object;

                callback.onLightningStrikesLoaded(lightningStrikeArray);
            }

            @Override
            public void onError(@NonNull Error error) { }

        });
    }


}
