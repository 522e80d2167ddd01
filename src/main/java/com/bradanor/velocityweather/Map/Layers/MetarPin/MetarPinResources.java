/*
 * Holds no state and can't be created. getBitmap fetches the marker drawable through the shared
 * MediaManager instance.
 */
package com.bradanor.velocityweather.Map.Layers.MetarPin;

import android.content.Context;
import android.graphics.Bitmap;

import com.bradanor.velocityweather.Core.MediaManager;
import com.bradanor.velocityweather.R;

public final class MetarPinResources {
    private MetarPinResources() {
    }

    /** The pin's icon. */
    public static Bitmap getBitmap(Context context) {
        return MediaManager.getInstance().getBitmap(context, R.drawable.marker_icon);
    }
}
