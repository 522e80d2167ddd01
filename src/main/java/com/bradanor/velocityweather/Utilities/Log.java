/*
 * Writes verbose and error messages to the Android log under one fixed tag, turning a null message
 * into the text "null" through String.valueOf.
 */
package com.bradanor.velocityweather.Utilities;

/**
 * The SDK's log, under one tag.
 */
public final class Log {
    private static final String TAG = "VelocityWeather";

    private Log() {
    }

    public static void v(String message) {
        android.util.Log.v(TAG, String.valueOf(message));
    }

    public static void e(String message) {
        android.util.Log.e(TAG, String.valueOf(message));
    }
}
