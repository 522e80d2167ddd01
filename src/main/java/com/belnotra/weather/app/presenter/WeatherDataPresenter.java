/*
 * Holds one parsed weather report for the whole process and relays fetch results to a single
 * screen. Fetches go through the WeatherDataInteractor created in the constructor, which calls
 * back into onWeatherResponseReceived or onWeatherResponseFailed. Both callbacks end in
 * notifyRequester, after which the screen reads the held lists and Current through the getters. A
 * requester must be set before the answer arrives to be told. The fields stay null until the first
 * successful report or a setCurrent call.
 */
package com.belnotra.weather.app.presenter;

import android.location.Location;

import com.belnotra.weather.app.model.response.Alert;
import com.belnotra.weather.app.model.response.Current;
import com.belnotra.weather.app.model.response.Daily;
import com.belnotra.weather.app.model.response.Hourly;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton that fetches the weather report, holds its parsed parts and tells its requester.
 */
public class WeatherDataPresenter implements OnWeatherResponseListener {
    /**
     * Assigned only in newInstance, under the class lock, so concurrent first calls share one
     * presenter.
     */
    public static WeatherDataPresenter instance;
    private final WeatherDataInteractor mWeatherDataInteractor;
    private WeatherDataRequesters mWeatherDataRequesters;
    private List<Hourly> todayHourlies;
    private List<Hourly> tomorrowHourlies;
    private List<Alert> sortedNotificationAlerts;
    private ArrayList<Daily> dailies;
    private Current current;
    private List<Hourly> hourlies;

    private WeatherDataPresenter() {
        // Passing this makes the interactor report back to this presenter, and the interactor
        // lives as long as the singleton.
        mWeatherDataInteractor = new WeatherDataInteractor(this);
    }

    public static WeatherDataPresenter newInstance() {
        synchronized (WeatherDataPresenter.class) {
            if (instance == null) {
                instance = new WeatherDataPresenter();
            }
            return instance;
        }
    }

    /**
     * Only one requester is held: setting another replaces it, and null stops the notifications.
     */
    public void setmWeatherDataRequesters(WeatherDataRequesters mWeatherDataRequesters) {
        this.mWeatherDataRequesters = mWeatherDataRequesters;
    }

    /** The weather for the searched place, the pending alert's place, the last known location or the default place. */
    public void fetchData() {
        mWeatherDataInteractor.fetchData();
    }

    public void fetchData(Location location) {
        mWeatherDataInteractor.fetchData(location);
    }

    @Override
    public void onWeatherResponseReceived(List<Hourly> hourly, List<Hourly> hourly2, List<Alert> alert,
                                          ArrayList<Daily> dailies, Current current, List<Hourly> totalDaysData) {
        // Every part is replaced before the requester is told, so a screen reading after
        // onWeatherDataReceived sees parts of the same report.
        todayHourlies = hourly;
        tomorrowHourlies = hourly2;
        sortedNotificationAlerts = alert;
        this.dailies = dailies;
        this.current = current;
        hourlies = totalDaysData;
        notifyRequester();
    }

    /** Without a new report the requester still hears back, and shows what is held. */
    @Override
    public void onWeatherResponseFailed() {
        notifyRequester();
    }

    private void notifyRequester() {
        if (mWeatherDataRequesters != null) {
            mWeatherDataRequesters.onWeatherDataReceived();
        }
    }

    public List<Hourly> getTodayHourlies() {
        return todayHourlies;
    }

    public List<Hourly> getTomorrowHourlies() {
        return tomorrowHourlies;
    }

    public List<Alert> getSortedNotificationAlerts() {
        return sortedNotificationAlerts;
    }

    public ArrayList<Daily> getDailies() {
        return dailies;
    }

    public Current getCurrent() {
        return current;
    }

    public void setCurrent(Current current) {
        this.current = current;
    }

    public List<Hourly> getHourlies() {
        return hourlies;
    }
}
