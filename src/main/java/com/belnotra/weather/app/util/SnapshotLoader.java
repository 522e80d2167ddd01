package com.belnotra.weather.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a saved map snapshot off the main thread. Called without a Uri, it takes the one the home radar stored in
 * the "map" preferences under "map0". Reports null when there is none or it can't be read.
 */
public class SnapshotLoader extends AsyncTask<Uri, Void, Bitmap> {
    private static final String PREFS = "map";
    private static final String KEY = "map0";
    private final Context context;
    private final OnSnapshotLoaderCallback callback;

    public interface OnSnapshotLoaderCallback {
        void onSnapshotLoaded(Bitmap bitmap);
    }

    public SnapshotLoader(Context context, OnSnapshotLoaderCallback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    @Override
    protected Bitmap doInBackground(Uri... uris) {
        String stored = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null);
        Uri uri = uris.length > 0 ? uris[0] : stored != null ? Uri.parse(stored) : null;
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return BitmapFactory.decodeFile(uri.getPath());
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        callback.onSnapshotLoaded(bitmap);
    }
}
