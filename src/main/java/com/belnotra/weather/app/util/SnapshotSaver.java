package com.belnotra.weather.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a map snapshot as a PNG in the app's files (snapshots/NAME.png) off the main thread and reports its Uri,
 * or null when it could not be written.
 */
public class SnapshotSaver extends AsyncTask<Bitmap, Void, Uri> {
    private final File dir;
    private final OnSnapshotSaverCallback callback;
    private String name = "snapshot";

    public interface OnSnapshotSaverCallback {
        void onSnapshotSaved(Uri uri);
    }

    public SnapshotSaver(Context context, OnSnapshotSaverCallback callback) {
        this.dir = new File(context.getFilesDir(), "snapshots");
        this.callback = callback;
    }

    public SnapshotSaver name(String name) {
        this.name = name;
        return this;
    }

    @Override
    protected Uri doInBackground(Bitmap... bitmaps) {
        File file = new File(dir, name + ".png");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmaps[0].compress(Bitmap.CompressFormat.PNG, 100, out) ? Uri.fromFile(file) : null;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Uri uri) {
        callback.onSnapshotSaved(uri);
    }
}
