/*
 * A process-wide cache of decoded drawable bitmaps keyed by resource id.
 */
package com.bradanor.velocityweather.Core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

/**
 * Decodes the SDK's drawables once and keeps them.
 */
public final class MediaManager {
    private static final MediaManager instance = new MediaManager();
    private final SparseArray<Bitmap> bitmaps = new SparseArray<>();

    private MediaManager() {
    }

    public static MediaManager getInstance() {
        return instance;
    }

    /**
     * Synchronized, so two threads asking for one id decode it only once. A null decode result is
     * stored but reads as a miss, so it is decoded again next time.
     */
    public synchronized Bitmap getBitmap(Context context, int resId) {
        Bitmap bitmap = bitmaps.get(resId);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            bitmaps.put(resId, bitmap);
        }
        return bitmap;
    }
}
