/*
 * Receives an AnimationController's events: prepare, start and stop, the start and end of frame
 * loading with loaded-of-total counts in between, and each change of the time shown with its
 * progress.
 */
package com.bradanor.velocityweather.Map.Animation;

import java.time.ZonedDateTime;

public interface AnimationControllerListener {
    void onAnimationPrepare(AnimationController controller);

    void onAnimationStart(AnimationController controller);

    void onAnimationStop(AnimationController controller);

    void onAnimationLoadingStart(AnimationController controller);

    void onAnimationLoadingFinish(AnimationController controller);

    void onAnimationProgressChanged(AnimationController controller, ZonedDateTime time, int progress);

    void onAnimationLoadingProgressChanged(AnimationController controller, int loaded, int total);
}
