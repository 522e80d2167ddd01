package com.belnotra.weather.app.common;

import android.location.Location;

import com.sailthru.mobile.sdk.SailthruMobile;

/**
 * Hands the app's state to the Carnival (Sailthru Mobile) push SDK.
 */
public class CarnivalPushManager {

    /**
     * Sends the device location, for location-targeted pushes. Nothing is sent without a fix.
     */
    public static void sendLocationToCarnival(Location location) {
        if (location != null) {
            new SailthruMobile().updateLocation(location);
        }
    }
}
