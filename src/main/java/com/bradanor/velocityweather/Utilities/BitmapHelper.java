package com.bradanor.velocityweather.Utilities;

import android.graphics.Bitmap;

public final class BitmapHelper {
    private BitmapHelper() {
    }

    /** A bitmap of the size filled with the colour (0 is transparent). */
    public static Bitmap createBitmap(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }
}
