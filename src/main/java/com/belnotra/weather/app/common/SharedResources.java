package com.belnotra.weather.app.common;

import java.util.TimeZone;

/**
 * The state that the screens share while the app runs.
 */
public class SharedResources {
    private static SharedResources instance;
    private TimeZone timeZone;

    public static synchronized SharedResources newInstance() {
        if (instance == null) {
            instance = new SharedResources();
        }
        return instance;
    }

    // the device's zone at the time of the last parsed weather report
    public void setTimeZone() {
        timeZone = TimeZone.getDefault();
    }
}
