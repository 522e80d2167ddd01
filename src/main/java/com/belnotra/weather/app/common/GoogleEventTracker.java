package com.belnotra.weather.app.common;

import android.util.Log;

/**
 * Analytics of screens and events. No analytics service is wired in, so each hit goes to the log.
 */
public class GoogleEventTracker {
    private static final String TAG = "GoogleEventTracker";

    public void logScreen(String screenName) {
        Log.i(TAG, "screen " + screenName);
    }

    public void logEvent(String category, String action, String label) {
        Log.i(TAG, "event " + category + "/" + action + "/" + label);
    }

    public void logEvent(String category, String action, String label, long value) {
        Log.i(TAG, "event " + category + "/" + action + "/" + label + "=" + value);
    }
}
