/*
 * Keeps a single writer for the process, created on the first getInstance call, that stores string
 * settings in the default preferences. Writes use apply(), so they are visible in memory at once
 * and reach disk later.
 */
package com.belnotra.weather.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Writes string settings into the app's default preferences.
 */
public class SharedPreferenceWriter {
    private static SharedPreferenceWriter instance;
    private final SharedPreferences preferences;

    private SharedPreferenceWriter(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static synchronized SharedPreferenceWriter getInstance(Context context) {
        if (instance == null) {
            // The application context is kept rather than the caller's, because the static
            // instance outlives whatever screen first asked for it.
            instance = new SharedPreferenceWriter(context.getApplicationContext());
        }
        return instance;
    }

    public void writeStringValue(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
