// Stand-in for the map engine's marker icon (the engine can't be had): holds the bitmap drawn for a marker.
package com.weather.pangea.model.overlay;

import android.graphics.Bitmap;

public class Icon {
    private final Bitmap bitmap;

    public Icon(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
