/*
 * Fetches lightning strikes for a Mapbox visible region and time range, and holds at most one
 * request. Each call to getLightningStrikes first cancels the previous request. It then converts
 * the far-left and near-right corners of the region to the LatLng type the API takes, runs the new
 * request, and reports either the strikes or data-not-available to the callback.
 */
package com.bradanor.velocityweather.Mapbox.Layers.LightningStrikes;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.Observation.LightningStrikeArray;
import com.bradanor.velocityweather.Core.Requests.TextProductRequest;
import com.bradanor.velocityweather.Core.UIThreadAPICallback;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI;
import com.bradanor.velocityweather.Map.Layers.LightningStrikes.LightningStrikesContract;
import com.google.android.gms.maps.model.LatLng;
import com.mapbox.mapboxsdk.geometry.VisibleRegion;

import java.time.ZonedDateTime;

public class LightningStrikesMapboxLoader implements LightningStrikesMapboxContract.Loader
{
  /**
   * Only the latest request is held; cancel does nothing before the first call.
   */
  private TextProductRequest<LightningStrikeArray> request;

  @Override
  public void cancel()
  {
    if (request != null)
      request.cancel();
  }

  @Override
  public void getLightningStrikes(@NonNull final VisibleRegion region,
                                  @NonNull ZonedDateTime from,
                                  @NonNull final ZonedDateTime to,
                                  @NonNull final LightningStrikesContract.LoadLightningStrikesCallback callback)
  {
    cancel();
    request = VelocityWeatherAPI.observation()
                                .getLightningStrikes(new LatLng(region.farLeft.getLatitude(), region.farLeft.getLongitude()),
                                                     new LatLng(region.nearRight.getLatitude(), region.nearRight.getLongitude()),
                                                     from,
                                                     to);
    request.executeAsync(new UIThreadAPICallback<LightningStrikeArray>()
    {
      @Override
      public void onResponse(@NonNull LightningStrikeArray lightningStrikes)
      {
        callback.onLightningStrikesLoaded(lightningStrikes);
      }

      @Override
      public void onError(@NonNull Error error)
      {
        // An error reaches the caller without detail, as missing data.
        callback.onDataNotAvailable();
      }
    });
  }
}
