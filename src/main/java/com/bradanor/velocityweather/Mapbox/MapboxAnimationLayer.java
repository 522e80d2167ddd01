package com.bradanor.velocityweather.Mapbox;

import com.bradanor.velocityweather.Map.Animation.Animation;

/**
 * A layer that takes part in the map's animation; a null animation leaves it out.
 */
public abstract class MapboxAnimationLayer extends MapboxLayer {
    protected boolean animated;
    /**
     * Minutes between frames.
     */
    protected float timestep;

    public abstract Animation getAnimation();
}
