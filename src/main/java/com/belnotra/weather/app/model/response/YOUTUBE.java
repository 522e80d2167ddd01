package com.belnotra.weather.app.model.response;

/**
 * The YouTube setting (JSON of the remote setting YOUTUBE).
 */
public class YOUTUBE {
    private boolean ENABLED;

    public boolean getENABLED() {
        return ENABLED;
    }
}
