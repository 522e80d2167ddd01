/*
 * Supplies the list of animations that an AnimationController drives together.
 */
package com.bradanor.velocityweather.Map.Animation;

import java.util.List;

public interface AnimationControllerDataSource {
    List<Animation> getAnimations(AnimationController controller);
}
