package com.bradanor.velocityweather.Core;

import com.bradanor.velocityweather.R;

/**
 * The SDK's drawables for conditions and lightning strikes.
 */
public final class Resources {
    private Resources() {
    }

    /** The condition image for the time of day; one image per time of day stands for every code. */
    public static int getConditionImageId(String weatherCode, boolean daylight) {
        return daylight ? R.drawable.wm_condition_day : R.drawable.wm_condition_night;
    }

    public static int getPositiveLightningStrikeImageId() {
        return R.drawable.wm_lightning_positive;
    }

    public static int getNegativeLightningStrikeImageId() {
        return R.drawable.wm_lightning_negative;
    }
}
