/*
 * Map layer that shows lightning strikes from the last timestep minutes and can build an animation
 * of them. Each camera change asks the loader for strikes in the visible region over that window,
 * and the loaded list goes straight to the presenter, which draws the markers. getAnimation wraps
 * a LightningStrikesAnimation that shares the same presenter and the current visible region.
 */
package com.bradanor.velocityweather.Map.Layers.LightningStrikes;

import com.bradanor.velocityweather.Core.Models.Observation.LightningStrike;
import com.bradanor.velocityweather.Map.Animation.Animation;
import com.bradanor.velocityweather.Map.Animation.DependedAnimation;
import com.bradanor.velocityweather.Map.AnimationLayer;
import com.bradanor.velocityweather.Map.LayerOptions;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.VisibleRegion;

import java.time.ZonedDateTime;
import java.util.List;

public final class LightningStrikesLayer extends AnimationLayer implements LightningStrikesContract.LoadLightningStrikesCallback {
    // Presenter
    private LightningStrikesContract.Presenter presenter;

    // Loader
    private LightningStrikesContract.Loader loader = new LightningStrikesLoader();

    @Override
    public void onLightningStrikesLoaded(List<LightningStrike> strikes) {
        presenter.presentLightningStrikes(strikes);
    }

    @Override
    public void onDataNotAvailable() {

    }

    @Override
    protected void onCameraChange(CameraPosition cameraPosition, Projection projection) {
        VisibleRegion region = projection.getVisibleRegion();

        ZonedDateTime endTime = ZonedDateTime.now();
        // With the timestep of 15 set in onCreate, the window is the 15 minutes up to now; the
        // cast drops any fraction.
        ZonedDateTime startTime = endTime.minusMinutes( (long) this.timestep );

        loader.getLightningStrikes(region, startTime, endTime, this);
    }

    @Override
    protected void onCreate(LayerOptions options) {
        Preconditions.checkInstanceOf(options, LightningStrikesLayerOptions.class);

        this.timestep = 15;
        // The presenter must exist before the onCameraChange call below, because loaded strikes
        // are handed straight to it.
        presenter = new LightningStrikesPresenter(getContext(), this, getZIndex());

        onCameraChange(getCameraPosition(), getProjection());
    }

    @Override
    protected void onDestroy() {

        loader.cancel();
        loader = null;

        // A response that arrives later would call the presenter field, which is nulled just
        // below, so the loader is cancelled first.
        presenter.removeLightningStrikes();
        presenter = null;
    }

    @Override
    public Animation getAnimation() {
        LightningStrikesAnimation animation = new LightningStrikesAnimation(presenter, getVisibleRegion(), timestep);

        // One object serves as both data source and delegate, so the frames it loads are the ones
        // it draws.
        return new DependedAnimation(animation, animation);
    }
}
