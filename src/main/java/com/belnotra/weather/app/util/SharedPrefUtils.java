/*
 * Reads and writes int and boolean settings in the default shared preferences. Each put goes
 * through apply(), so a get right after it sees the new value in memory while the disk write
 * finishes later.
 */
package com.belnotra.weather.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Int and boolean settings in the app's default preferences (unset reads as 0 / false).
 */
public class SharedPrefUtils {
    private final SharedPreferences preferences;

    public SharedPrefUtils(Context context) {
        // Taking the application context means every instance reads the same default preferences,
        // whatever context it was built from.
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }
}
