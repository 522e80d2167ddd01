/*
 * Moves a Circle linearly from its starting angle to the target, setting the angle and
 * invalidating on each frame.
 */
package com.belnotra.weather.app.view.customViews;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Sweeps a {@link Circle} from its current angle to a new one.
 */
public class CircleAngleAnimation extends Animation {
    private final Circle circle;
    private final float oldAngle;
    private final float newAngle;

    public CircleAngleAnimation(Circle circle, int newAngle) {
        this.circle = circle;
        // The start angle is read when the animation is built, so any angle set between then and
        // the first frame is overwritten.
        this.oldAngle = circle.getAngle();
        this.newAngle = newAngle;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        circle.setAngle(oldAngle + (newAngle - oldAngle) * interpolatedTime);
        circle.invalidate();
    }
}
