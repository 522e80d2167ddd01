package com.belnotra.weather.app.presenter;

import com.belnotra.weather.app.model.response.Alert;
import com.belnotra.weather.app.model.response.Current;
import com.belnotra.weather.app.model.response.Daily;
import com.belnotra.weather.app.model.response.Hourly;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives today's hours, tomorrow's hours, active alerts, dailies, current conditions and every
 * parsed hour, in that order; or that no report came (server error, no network).
 */
interface OnWeatherResponseListener {
    void onWeatherResponseReceived(List<Hourly> hourly, List<Hourly> hourly2,
                                   List<Alert> alert, ArrayList<Daily> dailies,
                                   Current current, List<Hourly> totalDaysData);

    void onWeatherResponseFailed();
}
