package com.bradanor.velocityweather.Map.Animation;

import android.graphics.Bitmap;

import com.bradanor.velocityweather.Utilities.MapHelper;

/**
 * The layer that shows a WMSAnimation's frames.
 */
public interface WMSAnimationDelegate {
    void prepareAnimation(MapHelper.WMSMapRect mapRect);

    void startAnimation();

    void stopAnimation();

    /** The frame to show, or null when it is missing. */
    void updateFrame(Animation animation, Bitmap frame);
}
