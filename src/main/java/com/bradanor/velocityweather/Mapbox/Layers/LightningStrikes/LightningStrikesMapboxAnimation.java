/*
 * Mapbox counterpart of the per-frame lightning loader. For each frame time it fetches the strikes
 * in the window ending at that time, stores them under the time's string form and reports progress
 * to the listener. updateFrame draws the stored strikes for the current time through the
 * presenter, or clears the map when none are stored. Region corners are Mapbox coordinates and are
 * converted with MbUtil.toGm before each request. Stopping cancels the outstanding requests,
 * forgets every loaded frame and has the presenter restore the live view.
 */
package com.bradanor.velocityweather.Mapbox.Layers.LightningStrikes;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.Observation.LightningStrike;
import com.bradanor.velocityweather.Core.Models.Observation.LightningStrikeArray;
import com.bradanor.velocityweather.Core.Requests.TextProductRequest;
import com.bradanor.velocityweather.Core.UIThreadAPICallback;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI;
import com.bradanor.velocityweather.Map.Animation.Animation;
import com.bradanor.velocityweather.Map.Animation.DependedAnimation;
import com.bradanor.velocityweather.Map.Layers.LightningStrikes.LightningStrikesContract;
import com.bradanor.velocityweather.Mapbox.MbUtil;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.mapbox.mapboxsdk.geometry.VisibleRegion;

import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class LightningStrikesMapboxAnimation
  implements DependedAnimation.DependendAnimationDataSource, DependedAnimation.DependendAnimationDelegate
{
  private LightningStrikesContract.Presenter presenter;
  private StrikeLoader strikeLoader;
  /**
   * String keys mean a lookup matches only when the time prints exactly like the one passed to
   * prepareFrames, zone included.
   */
  private HashMap<String, List<LightningStrike>> strikesByTime = new HashMap<>();
  private VisibleRegion region;
  private float timestepMinutes;

  public LightningStrikesMapboxAnimation(LightningStrikesContract.Presenter presenter, VisibleRegion region, float timestepMinutes)
  {
    this.presenter = presenter;

    this.region = region;
    this.timestepMinutes = timestepMinutes;
    strikeLoader = new StrikeLoader();
  }

  @Override
  public void prepareFrames(@NonNull List<ZonedDateTime> frameTimes, DependedAnimation.DependendAnimationDataSource.OnFrameLoadedListener listener)
  {
    Preconditions.checkNotNull(listener);
    VisibleRegion visibleRegion = region;
    final int frameCount = frameTimes.size();
    // Counts arrivals across all callbacks. With four frames the listener hears 1, 2, 3 and 4 of 4
    // in arrival order, whichever frame answered.
    final AtomicInteger loadedCount = new AtomicInteger(0);
    for (ZonedDateTime frameTime : frameTimes)
    {
      // The window starts at the frame time minus the timestep in seconds. 7.5 minutes gives 450
      // seconds, so a 10:30:00 frame asks for strikes from 10:22:30 onward.
      ZonedDateTime frameStart = frameTime.minusSeconds((long) (timestepMinutes * 60));
      strikeLoader.loadStrikes(visibleRegion, frameStart, frameTime, new LightningStrikesContract.LoadLightningStrikesCallback()
      {
        @Override
        public void onLightningStrikesLoaded(List<LightningStrike> strikes)
        {
          strikesByTime.put(frameTime.toString(), strikes);
          listener.onFrameLoaded(loadedCount.incrementAndGet(), frameCount);
        }

        @Override
        public void onDataNotAvailable() { }
      });
    }
  }

  @Override
  public void prepareAnimation()
  {

  }

  @Override
  public void startAnimation()
  {
  }

  @Override
  public void stopAnimation()
  {
    strikeLoader.cancelAll();
    strikesByTime.clear();
    // The presenter has the layer reload the current live strikes, which replaces whatever frame
    // was shown last.
    presenter.afterCancelAnimation();
  }

  @Override
  public boolean isFrameExist(ZonedDateTime dateTime)
  {
    return true;
  }

  @Override
  public void updateFrame(Animation animation, ZonedDateTime time)
  {
    List<LightningStrike> strikes = strikesByTime.get(time.toString());
    if (strikes != null && strikes.size() > 0)
      presenter.presentLightningStrikes(strikes);
    else
      presenter.removeLightningStrikes();
  }

  private class StrikeLoader
  {
    private List<TextProductRequest<LightningStrikeArray>> requests = new ArrayList<>();

    /**
     * Every request is kept so cancelAll can reach it; nothing is removed as responses arrive.
     */
    void loadStrikes(@NonNull VisibleRegion region,
                               @NonNull ZonedDateTime from,
                               @NonNull ZonedDateTime to,
                               @NonNull final LightningStrikesContract.LoadLightningStrikesCallback callback)
    {
      final TextProductRequest<LightningStrikeArray> request =
        VelocityWeatherAPI.observation().getLightningStrikes(MbUtil.toGm(region.farLeft), MbUtil.toGm(region.nearRight), from, to);
      request.executeAsync(new UIThreadAPICallback<LightningStrikeArray>()
      {
        @Override
        public void onResponse(@NonNull LightningStrikeArray lightningStrikes)
        {
          callback.onLightningStrikesLoaded(lightningStrikes);
        }

        @Override
        public void onError(@NonNull Error error) { }
      });
      requests.add(request);
    }

    void cancelAll()
    {
      for (TextProductRequest<LightningStrikeArray> request : requests)
      {
        request.cancel();
      }
      requests.clear();
    }
  }
}
