package com.belnotra.weather.app.common;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import zalrazo.pha.model.channels.UserChannel;

/**
 * The state that the screens share while the app runs.
 */
public class SharedResources {
    private static SharedResources instance;
    private TimeZone timeZone;
    private List<UserChannel> userChannels = new ArrayList<>();
    private LatLng latLngForStormPins = new LatLng(0, 0);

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

    // Storm Pins: the channel list loaded once per run, and the place the pins map shows
    public List<UserChannel> getUserChannels() {
        return userChannels;
    }

    public void setuserChannels(List<UserChannel> userChannels) {
        this.userChannels = userChannels;
    }

    public LatLng getLatLngForStormPins() {
        return latLngForStormPins;
    }

    public void setLatLngForStormPins(LatLng latLng) {
        latLngForStormPins = latLng;
    }
}
