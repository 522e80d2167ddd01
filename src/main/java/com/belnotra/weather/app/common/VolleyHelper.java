/*
 * Builds, once per process, a Volley request queue that caches responses on disk under the app
 * cache directory and fetches over HurlStack. It also builds an ImageLoader that runs on that
 * queue and keeps decoded bitmaps in memory. getInstance creates the pair on the first call and
 * hands the same instance to every later caller.
 */
package com.belnotra.weather.app.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;

import java.io.File;

/**
 * The app's one Volley request queue and image loader (with a small in-memory bitmap cache).
 */
public class VolleyHelper {
    private static VolleyHelper instance;
    private final RequestQueue requestQueue;
    private final ImageLoader imageLoader;

    private VolleyHelper(Context context) {
        // as Volley.newRequestQueue does on current devices, without its legacy HttpClient path
        requestQueue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                new BasicNetwork(new HurlStack()));
        // A queue built by hand dispatches nothing until it is started; without this call, added
        // requests would wait forever.
        requestQueue.start();
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            // With no sizeOf override, LruCache counts entries, so this holds up to 20 bitmaps and
            // drops the least recently used one when a 21st is put.
            private final LruCache<String, Bitmap> cache = new LruCache<>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    public static synchronized VolleyHelper getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyHelper(context.getApplicationContext());
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
