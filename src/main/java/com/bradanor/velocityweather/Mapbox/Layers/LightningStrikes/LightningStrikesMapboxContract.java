/*
 * Same loader shape as LightningStrikesContract.Loader, but it takes Mapbox's VisibleRegion and
 * still reports through that contract's LoadLightningStrikesCallback.
 */
package com.bradanor.velocityweather.Mapbox.Layers.LightningStrikes;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Map.Layers.LightningStrikes.LightningStrikesContract;
import com.mapbox.mapboxsdk.geometry.VisibleRegion;

import java.time.ZonedDateTime;

public interface LightningStrikesMapboxContract {
    interface Loader {
        void cancel();

        void getLightningStrikes(@NonNull VisibleRegion region, @NonNull ZonedDateTime from,
                                 @NonNull ZonedDateTime to,
                                 @NonNull LightningStrikesContract.LoadLightningStrikesCallback callback);
    }
}
