/*
 * Contracts for the lightning layer. The presenter draws or removes a list of strikes, and the
 * loader fetches the strikes in a map region over a time window. It reports them through
 * LoadLightningStrikesCallback, or reports that no data is available.
 */
package com.bradanor.velocityweather.Map.Layers.LightningStrikes;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.Observation.LightningStrike;
import com.google.android.gms.maps.model.VisibleRegion;

import java.time.ZonedDateTime;
import java.util.List;

public interface LightningStrikesContract {
    interface Presenter {
        void presentLightningStrikes(List<LightningStrike> lightningStrikes);

        void removeLightningStrikes();

        void afterCancelAnimation();
    }

    interface Loader {
        void cancel();

        /**
         * The region and both ends of the window are required, and the result comes only through
         * the callback.
         */
        void getLightningStrikes(@NonNull VisibleRegion region, @NonNull ZonedDateTime startTime,
                                 @NonNull ZonedDateTime endTime, @NonNull LoadLightningStrikesCallback callback);
    }

    interface LoadLightningStrikesCallback {
        void onLightningStrikesLoaded(List<LightningStrike> lightningStrikes);

        void onDataNotAvailable();
    }
}
