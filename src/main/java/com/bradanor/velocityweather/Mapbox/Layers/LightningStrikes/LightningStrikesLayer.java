/*
 * Map layer that shows recent lightning strikes for the visible area and supplies an animation of
 * them. onCreate sets the timestep to 15 minutes, builds the presenter that does the drawing, and
 * loads the current state. After that, each camera change requests the strikes of the last
 * timestep for the new visible region. The loader hands the result back to
 * onLightningStrikesLoaded, which passes it to the presenter.
 */
package com.bradanor.velocityweather.Mapbox.Layers.LightningStrikes;

import com.bradanor.velocityweather.Core.Models.Observation.LightningStrike;
import com.bradanor.velocityweather.Map.Animation.Animation;
import com.bradanor.velocityweather.Map.Animation.DependedAnimation;
import com.bradanor.velocityweather.Map.Layers.LightningStrikes.LightningStrikesContract;
import com.bradanor.velocityweather.Mapbox.MapboxAnimationLayer;
import com.bradanor.velocityweather.Mapbox.MapboxLayerOptions;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.VisibleRegion;
import com.mapbox.mapboxsdk.maps.Projection;

import java.time.ZonedDateTime;
import java.util.List;

public final class LightningStrikesLayer extends MapboxAnimationLayer implements LightningStrikesContract.LoadLightningStrikesCallback
{
  public static final String LIGHTNINGS_LAYER_ID = "LIGHTNINGS_LAYER_ID";
  public static final String LIGHTNINGS_SOURCE_ID = "LIGHTNINGS_SOURCE_ID";
  public static final String NEGATIVE_LIGHTNING_ICON_ID = "NEGATIVE_LIGHTNING_ICON_ID";
  public static final String POSITIVE_LIGHTNING_ICON_ID = "POSITIVE_LIGHTNING_ICON_ID";
  public static final String LIGHTNING_STRIKE_INTENSITY_PROPERTY = "LIGHTNING_STRIKE_INTENSITY_PROPERTY";


  private LightningStrikesContract.Presenter presenter;
  /**
   * A single loader is reused, so each new camera request replaces the previous one.
   */
  private LightningStrikesMapboxContract.Loader loader = new LightningStrikesMapboxLoader();

  @Override
  public String getLayerId()
  {
    return LIGHTNINGS_LAYER_ID;
  }

  @Override
  protected void onCreate(MapboxLayerOptions options)
  {
    Preconditions.checkInstanceOf(options, LightningStrikesLayerOptions.class);

    // The same 15-minute window is used for live loading and for animation frames.
    timestep = 15;

    presenter = new LightningStrikesPresenter(getContext(), weatherMap, this);

    loadCurrentState();
  }

  @Override
  protected void onDestroy()
  {
    // Cancels any pending request, then clears the strikes from the map before the references are
    // dropped.
    loader.cancel();
    loader = null;

    presenter.removeLightningStrikes();
    presenter = null;
  }

  public void loadCurrentState()
  {
    onCameraChange(getCameraPosition(), getProjection());
  }

  @Override
  protected void onCameraChange(CameraPosition position, Projection projection)
  {
    VisibleRegion visibleRegion = projection.getVisibleRegion();
    ZonedDateTime now = ZonedDateTime.now();
    ZonedDateTime earlier = now.minusMinutes((long) timestep);

    loader.getLightningStrikes(visibleRegion, earlier, now, this);
  }

  @Override
  public Animation getAnimation()
  {
    LightningStrikesMapboxAnimation animation = new LightningStrikesMapboxAnimation(presenter, getVisibleRegion(), timestep);
    // The same object serves as data source and delegate, so the frames it loads and the drawing
    // of them stay in one place.
    return new DependedAnimation(animation, animation);
  }

  @Override
  public void onLightningStrikesLoaded(List<LightningStrike> strikes)
  {
    presenter.presentLightningStrikes(strikes);
  }


  @Override
  public void onDataNotAvailable()
  {

  }
}
