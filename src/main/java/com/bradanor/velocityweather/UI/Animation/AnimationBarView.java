/*
 * Gives the past-and-future animation bar base view its presenter. Each view makes one
 * AnimationBar, which getPresenter returns to the base class and getAnimationBar returns to
 * callers, so both use the same object.
 */
package com.bradanor.velocityweather.UI.Animation;

import android.content.Context;
import android.util.AttributeSet;

public class AnimationBarView extends BaseAnimationBarPastAndFutureView {
    public AnimationBarView(Context context) {
        super(context);
    }

    public AnimationBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private AnimationBar animationBar = new AnimationBar();

    public AnimationBar getAnimationBar() {
        return animationBar;
    }

    @Override
    protected AnimationBarContracts.IAnimationBarPresenter getPresenter() {
        return animationBar;
    }
}
