// Stand-in for the Sailthru Mobile push SDK (vendor's repository, can't be had): keeps the device token and location it is given, answers a per-install device id.
package com.sailthru.mobile.sdk;

import android.location.Location;

import java.util.UUID;

public class SailthruMobile {
    private static final String DEVICE_ID = UUID.randomUUID().toString();
    private static String deviceToken;
    private static Location location;

    public interface SailthruMobileHandler<T> {
        void onSuccess(T value);

        void onFailure(Error error);
    }

    public void getDeviceId(SailthruMobileHandler<String> handler) {
        handler.onSuccess(DEVICE_ID);
    }

    public void setDeviceToken(String token) {
        deviceToken = token;
    }

    public void updateLocation(Location newLocation) {
        location = newLocation;
    }

    /** What the SDK would send on: the last token and location given. */
    public static String getDeviceToken() {
        return deviceToken;
    }

    public static Location getLocation() {
        return location;
    }
}
