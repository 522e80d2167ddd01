/*
 * A lazily created singleton holding mutable state that the screens share. Despite its name,
 * newInstance returns the same object on every call. Only creation is synchronized; the getters
 * and setters are not, so values written on one thread and read on another are not coordinated
 * here.
 */
package com.belnotra.weather.app.common;

import android.app.Activity;

import com.belnotra.weather.app.model.response.AlertNotificationBase;
import com.belnotra.weather.app.model.response.MetVideo.MetVideoItems;
import com.belnotra.weather.app.model.response.WSIPushPayload.WSIPushAlertDetails;
import com.belnotra.weather.app.model.wlivestream.WLivestream;
import com.belnotra.weather.app.presenter.WeatherDataPresenter;
import com.belronor.wxworks.WxHeadline;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import zalrazo.pha.model.channels.UserChannel;

/**
 * The state that the screens share while the app runs.
 */
public class SharedResources {
    /**
     * Null until the first newInstance() call.
     */
    private static SharedResources instance;
    private TimeZone timeZone;
    private boolean locationDialogToBeShown;
    private WSIPushAlertDetails wsiPushAlertDetails;
    /**
     * Starts at 0, the first layer; RadarLayerAdapter writes it on each pick.
     */
    private int selectedRadarPos;
    private AlertNotificationBase notification;
    /**
     * Holds a direct Activity reference until it is replaced.
     */
    private Activity homeActivity;
    private String lastHitWeatherURI;
    private MetVideoItems metVideoItems;
    private WLivestream wLivestream;
    /**
     * Null until setHeadlineData is called.
     */
    private ArrayList<WxHeadline> wxHeadlinesList;
    private WxHeadline highestPriorityHeadline;
    private WeatherDataPresenter weatherDataPresenter;
    /**
     * Starts as an empty list rather than null.
     */
    private List<UserChannel> userChannels = new ArrayList<>();
    /**
     * Starts at 0,0 until a place is set.
     */
    private LatLng latLngForStormPins = new LatLng(0, 0);

    /**
     * Synchronized so that two threads making the first call still get one instance.
     */
    public static synchronized SharedResources newInstance() {
        if (instance == null) {
            instance = new SharedResources();
        }
        return instance;
    }

    // the device's zone at the time of the last parsed weather report
    public void setTimeZone() {
        // Takes no argument; the zone stored is the device default at the moment of the call.
        timeZone = TimeZone.getDefault();
    }

    public boolean isLocationDialogToBeShown() {
        return locationDialogToBeShown;
    }

    public void setLocationDialogToBeShown(boolean locationDialogToBeShown) {
        this.locationDialogToBeShown = locationDialogToBeShown;
    }

    public WSIPushAlertDetails getWsiPushAlertDetails() {
        return wsiPushAlertDetails;
    }

    public void setWsiPushAlertDetails(WSIPushAlertDetails wsiPushAlertDetails) {
        this.wsiPushAlertDetails = wsiPushAlertDetails;
    }

    public int getSelectedRadarPos() {
        return selectedRadarPos;
    }

    public void setSelectedRadarPos(int selectedRadarPos) {
        this.selectedRadarPos = selectedRadarPos;
    }

    /** The station notification last fetched or opened from a push. */
    public AlertNotificationBase getNotification() {
        return notification;
    }

    public void setNotification(AlertNotificationBase notification) {
        this.notification = notification;
    }

    public Activity getHomeActivity() {
        return homeActivity;
    }

    public void setHomeActivity(Activity homeActivity) {
        this.homeActivity = homeActivity;
    }

    public void setLastHitWeatherURI(String lastHitWeatherURI) {
        this.lastHitWeatherURI = lastHitWeatherURI;
    }

    public MetVideoItems getMetVideoItems() {
        return metVideoItems;
    }

    public void setMetVideoItems(MetVideoItems metVideoItems) {
        this.metVideoItems = metVideoItems;
    }

    public WLivestream getwLivestream() {
        return wLivestream;
    }

    public void setwLivestream(WLivestream wLivestream) {
        this.wLivestream = wLivestream;
    }

    /** The fetched headlines; the same list getWxHeadlinesList gives. */
    public void setHeadlineData(ArrayList<WxHeadline> wxHeadlines) {
        wxHeadlinesList = wxHeadlines;
    }

    public ArrayList<WxHeadline> getWxHeadlinesList() {
        return wxHeadlinesList;
    }

    public WxHeadline getHighestPriorityHeadline() {
        return highestPriorityHeadline;
    }

    public void setHighestPriorityHeadline(WxHeadline highestPriorityHeadline) {
        this.highestPriorityHeadline = highestPriorityHeadline;
    }

    public void setWeatherDataPresenter(WeatherDataPresenter weatherDataPresenter) {
        this.weatherDataPresenter = weatherDataPresenter;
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
