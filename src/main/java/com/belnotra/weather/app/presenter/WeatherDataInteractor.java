/*
 * Turns a choice of location into a weather report request and turns the XML reply into lists for
 * OnWeatherResponseListener. getFullUrl picks coordinates by precedence: an explicit Location,
 * then the searched location, then a push alert's location, then the last known location, then the
 * app defaults. As a side effect it records the selected city, the default coordinates and the
 * last URL in shared app state. onResponse parses the XML with WeatherParser, then makeTodayData,
 * makeTomorrowData, makeHourlyData and sortAlerts each walk the parsed lists on their own. The
 * three hourly passes all write the local hour into the same Hourly objects.
 */
package com.belnotra.weather.app.presenter;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.VolleyHelper;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.model.config.INTELLICAST;
import com.belnotra.weather.app.model.response.Alert;
import com.belnotra.weather.app.model.response.Hourly;
import com.belnotra.weather.app.model.response.WSIPushPayload.WSIPushAlertDetails;
import com.belnotra.weather.app.presenter.location.CustomLocationManager;
import com.belnotra.weather.app.presenter.parser.WeatherParser;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the weather report URL, requests XML and splits the hourly data into today, tomorrow and
 * all-hours lists. The listener gets them when parsing yields a response, and hears of a failed request.
 */
class WeatherDataInteractor implements Response.Listener<String>, Response.ErrorListener {

    /**
     * The application context is read at construction, so the application instance must already
     * exist.
     */
    private final Context context = WeatherAppApplication.getInstance().getApplicationContext();
    private final OnWeatherResponseListener onResponseListener;
    private WeatherAppApplication weatherAppApplication = WeatherAppApplication.getInstance();

    WeatherDataInteractor(OnWeatherResponseListener onResponseListener) {

        this.onResponseListener = onResponseListener;
    }

    /**
     * Fetches weather data for the searched, current, push alert or default location
     */
    void fetchData() {
        StringRequest request =
                new StringRequest(Request.Method.GET, getFullUrl(null), this, this);
        VolleyHelper.getInstance(context).getRequestQueue().add(request);
    }

    void fetchData(android.location.Location location) {
        // With an explicit location the URL has no filter query, is not stored as the last hit URL
        // and leaves the selected city unchanged.
        StringRequest request = new StringRequest(Request.Method.GET, getFullUrl(location), this, this);
        VolleyHelper.getInstance(context).getRequestQueue().add(request);
    }

    /**
     * For example, coordinates 40.5 and -74.2 yield the base from getWeatherUrl, then
     * "40.5/-74.2?filter=1,3,4,9". The doubles are appended in their Java string form.
     */
    private String getFullUrl(android.location.Location location) {
        StringBuilder url = new StringBuilder();
        CustomLocationManager locationManager = CustomLocationManager.getInstance();
        // This is read before the branches because both the last known branch and the TYPE_SIX
        // alert branch need it.
        android.location.Location mLastKnowLocation = locationManager.getCurrentLocation();
        url.append(getWeatherUrl());
        if (location != null) {
            return url.append(location.getLatitude()).append("/").append(location.getLongitude()).toString();
        }

        // When search is enabled the stored selected coordinates are used as they are, and no city
        // is looked up.
        if (WeatherAppApplication.getInstance().isSerachEnabled()) {
            url.append(WeatherAppApplication.getInstance().getmCurrentSetectedLat());
            url.append("/");
            url.append(WeatherAppApplication.getInstance().getmCurrentSetectedLon());
        } else {
            WSIPushAlertDetails wsiPushAlertDetails = SharedResources.newInstance().getWsiPushAlertDetails();
            // The last known location is used only when there are no push alert details.
            // Otherwise, or with no known location, the defaults are used and are also written
            // back as the selected coordinates.
            if (mLastKnowLocation != null && wsiPushAlertDetails == null) {
                url.append(mLastKnowLocation.getLatitude());
                url.append("/");
                url.append(mLastKnowLocation.getLongitude());
                WeatherAppApplication.getInstance().setmCurrentSelectedCity(locationManager.getCity(context, mLastKnowLocation));
            } else {
                url.append(weatherAppApplication.getDefaultLat());
                url.append("/");
                url.append(weatherAppApplication.getDefaultLon());
                WeatherAppApplication.getInstance().setmCurrentSetectedLat(weatherAppApplication.getDefaultLat());
                WeatherAppApplication.getInstance().setmCurrentSetectedLon(weatherAppApplication.getDefaultLon());
                Location defaultLocation = new Location("");
                defaultLocation.setLatitude(weatherAppApplication.getDefaultLat());
                defaultLocation.setLongitude(weatherAppApplication.getDefaultLon());
                WeatherAppApplication.getInstance().setmCurrentSelectedCity(locationManager.getCity(context, defaultLocation));
            }

            // An alert carrying a location discards the coordinates chosen above by restarting the
            // builder. The city becomes the alert's location name, except for TYPE_SIX alerts,
            // which take the city of the last known location.
            if (wsiPushAlertDetails != null && wsiPushAlertDetails.getAlertLocation() != null) {
                url = new StringBuilder();
                url.append(getWeatherUrl());
                Location location2 = wsiPushAlertDetails.getAlertLocation();
                url.append(location2.getLatitude());
                url.append("/");
                url.append(location2.getLongitude());
                if (wsiPushAlertDetails.getTypeInt() != WeatherAppConstants.WSIAlertType.TYPE_SIX.getValue()) {
                    WeatherAppApplication.getInstance().setmCurrentSelectedCity(wsiPushAlertDetails.getLocation());
                }else {
                    WeatherAppApplication.getInstance().setmCurrentSelectedCity(locationManager.getCity(context, mLastKnowLocation));
                }
            }
        }
        // Every path that reaches here gets the same filter query, whichever coordinates were
        // chosen.
        url.append("?filter=1,3,4,9");
        String last_hitted_url = url.toString();
        Log.d("WeatherURL: ", "getFullUrl: weather URL built");
        // Only the URLs built without an explicit location are stored in SharedResources.
        SharedResources.newInstance().setLastHitWeatherURI(last_hitted_url);
        return url.toString();
    }

    /**
     * The SERVICES_INTELLICAST remote config string is checked as JSON, then mapped by Gson. Its
     * BASEURL is a format string whose first two %s take VERSION and SECRETKEY, and
     * "Weather/Report/" is appended after it.
     */
    private String getWeatherUrl() {
        String weatherurl = "";
        try {
            String intellicast = FirebaseRemoteConfig.getInstance().getString("SERVICES_INTELLICAST");
            JSONObject jsonObject = new JSONObject(intellicast);
            Gson gson = new Gson();
            INTELLICAST intellicastModel = gson.fromJson(jsonObject.toString(), INTELLICAST.class);
            weatherurl = String.format(intellicastModel.getBASEURL(), intellicastModel.getVERSION(), intellicastModel.getSECRETKEY());
            weatherurl = String.format(weatherurl + "%s/%s/", "Weather", "Report");
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        return weatherurl;
    }

    /**
     * Failures (server error, no network) are told to the listener.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        onResponseListener.onWeatherResponseFailed();
    }

    @Override
    public void onResponse(String xml) {
        try {
            WeatherParser weatherParser = new WeatherParser();
            com.belnotra.weather.app.model.response.Response weatherResponse = (com.belnotra.weather.app.model.response.Response) weatherParser.parseXml(xml);
            // A null parse result or any exception in the split is told to the listener as a
            // failure.
            if (weatherResponse != null) {
                // Each of the four passes iterates the full parsed lists independently; a shared
                // Hourly may have its local hour set more than once, always from its own datetime.
                List<Hourly> todayData = makeTodayData(weatherResponse);
                List<Hourly> tomorrowData = makeTomorrowData(weatherResponse);
                List<Alert> alertData = sortAlerts(weatherResponse);
                List<Hourly> totalDaysData = makeHourlyData(weatherResponse);
                onResponseListener.onWeatherResponseReceived(todayData, tomorrowData, alertData, weatherResponse.getDailies(), weatherResponse.getCurrent(), totalDaysData);
            } else {
                onResponseListener.onWeatherResponseFailed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            onResponseListener.onWeatherResponseFailed();
        }
    }


    /**
     * Collects the first run of hours up to the next midnight, not the hours of the calendar date.
     * Hour-0 entries are never added, and a midnight before anything is collected is skipped:
     * hours 0,1,…,23,0,1 give 1–23, and 22,23,0 gives 22,23.
     */
    private List<Hourly> makeTodayData(com.belnotra.weather.app.model.response.Response weatherResponse) {
        List<Hourly> todayData = new ArrayList<>();
        if (weatherResponse != null && weatherResponse.getHourlies() != null && !weatherResponse.getHourlies().isEmpty()) {
            Hourly hourly;
            Iterator iterator = weatherResponse.getHourlies().iterator();
            Calendar todayCalendar = Calendar.getInstance();
            Date hourlyTime;
            while (iterator.hasNext()) {
                hourly = (Hourly) iterator.next();
                if (hourly != null) {
                    // Each entry's datetime is read in the device's default time zone, using the
                    // pattern from WeatherUtility.chooseDateFormat(0).
                    DateFormat dfZone = new SimpleDateFormat(WeatherUtility.chooseDateFormat(0), Locale.US);
                    dfZone.setTimeZone(TimeZone.getDefault());
                    hourlyTime = null;
                    try {
                        hourlyTime = dfZone.parse(hourly.getDatetime());
                    } catch (ParseException ignore) {
                    }
                    int minuteLimit = -1;
                    if (hourlyTime != null) {
                        // The calendar is only scratch for reading the hour of each parsed time,
                        // not today's date.
                        todayCalendar.setTime(hourlyTime);
                        minuteLimit = todayCalendar.get(Calendar.HOUR_OF_DAY);
                        hourly.setLocalTime(minuteLimit);
                        if (minuteLimit != 0) {
                            todayData.add(hourly);
                        }
                    }
                    // Midnight after collected hours marks the start of the next day
                    if (minuteLimit == 0 && todayData.size() > 0) {
                        break;
                    }
                }
            }
        }
        return todayData;
    }

    /**
     * Keeps the entries whose year and day of year match the device's date plus one day, setting
     * each one's local hour.
     */
    private List<Hourly> makeTomorrowData(com.belnotra.weather.app.model.response.Response weatherResponse) {
        List<Hourly> tomorrowData = new ArrayList<>();
        if (weatherResponse != null && weatherResponse.getHourlies() != null) {
            if (!weatherResponse.getHourlies().isEmpty()) {
                Iterator iterator = weatherResponse.getHourlies().iterator();
                Calendar todayCalendar = Calendar.getInstance();
                Calendar tomorrowCalendar = Calendar.getInstance();
                // Tomorrow comes from the device clock, so on 31 December it is day 1 of the next
                // year. Entries from the earlier year are then skipped rather than ending the
                // loop.
                tomorrowCalendar.add(Calendar.DAY_OF_YEAR, 1);
                Hourly hourly;
                Date hourlyTime;
                while (iterator.hasNext()) {
                    hourly = (Hourly) iterator.next();
                    if (hourly != null) {
                        DateFormat dfZone = new SimpleDateFormat(WeatherUtility.chooseDateFormat(0), Locale.US);
                        dfZone.setTimeZone(TimeZone.getDefault());
                        hourlyTime = null;
                        try {
                            hourlyTime = dfZone.parse(hourly.getDatetime());
                        } catch (ParseException ignore) {
                        }
                        if (hourlyTime != null) {
                            todayCalendar.setTime(hourlyTime);
                            if (tomorrowCalendar.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR) && tomorrowCalendar.get(Calendar.DAY_OF_YEAR) == todayCalendar.get(Calendar.DAY_OF_YEAR)) {
                                hourly.setLocalTime(todayCalendar.get(Calendar.HOUR_OF_DAY));
                                tomorrowData.add(hourly);
                            } else {
                                // Entries before tomorrow are skipped. The loop stops at the first
                                // entry whose year is later, or whose day-of-year in the same
                                // year is past tomorrow's.
                                if (tomorrowCalendar.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR)) {
                                    if (tomorrowCalendar.get(Calendar.DAY_OF_YEAR) < todayCalendar.get(Calendar.DAY_OF_YEAR)) {
                                        break;
                                    }
                                } else if (tomorrowCalendar.get(Calendar.YEAR) < todayCalendar.get(Calendar.YEAR)) {
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        return tomorrowData;
    }


    /**
     * Keeps every entry whose datetime parses, in the order given, after setting its local hour;
     * unparseable or null entries are left out.
     */
    private List<Hourly> makeHourlyData(com.belnotra.weather.app.model.response.Response weatherResponse) {
        List<Hourly> totalDaysData = new ArrayList<>();
        if (weatherResponse != null && weatherResponse.getHourlies() != null) {
            if (!weatherResponse.getHourlies().isEmpty()) {
                Iterator iterator = weatherResponse.getHourlies().iterator();
                Calendar todayCalendar = Calendar.getInstance();
                Hourly hourly;
                while (iterator.hasNext()) {
                    hourly = (Hourly) iterator.next();
                    if (hourly != null) {
                        Date hourlyTime;
                        DateFormat dfZone = new SimpleDateFormat(WeatherUtility.chooseDateFormat(0), Locale.US);
                        dfZone.setTimeZone(TimeZone.getDefault());
                        hourlyTime = null;
                        try {
                            hourlyTime = dfZone.parse(hourly.getDatetime());
                        } catch (ParseException ignore) {
                        }
                        if (hourlyTime != null) {
                            todayCalendar.setTime(hourlyTime);
                            hourly.setLocalTime(todayCalendar.get(Calendar.HOUR_OF_DAY));
                            totalDaysData.add(hourly);
                        }
                    }
                }
            }
        }
        return totalDaysData;
    }


    /**
     * Alerts keep their original order, since nothing here sorts them. A missing or blank start or
     * expiry time counts as not passed, so such alerts are always kept.
     */
    private List<Alert> sortAlerts(com.belnotra.weather.app.model.response.Response weatherResponse) {
        Alert alert;
        List<Alert> alertData = new ArrayList<>();
        boolean isStartTimePassed;
        boolean isEndTimePassed;
        if (weatherResponse != null && weatherResponse.getAlerts() != null) {
            Iterator iterator = weatherResponse.getAlerts().iterator();
            while (true) {
                if (iterator.hasNext()) {
                    // A null element would throw on the next line; onResponse catches that and
                    // reports a failure.
                    alert = (Alert) iterator.next();
                    isStartTimePassed = false;
                    isEndTimePassed = false;
                    if (alert.getStartUtc() != null && !alert.getStartUtc().trim().isEmpty()) {
                        // The second argument 1 is passed unchanged to WeatherUtility.isTimePassed
                        // for both the start and the expiry check.
                        isStartTimePassed = WeatherUtility.isTimePassed(alert.getStartUtc(), 1);
                    }
                    if (alert.getExpireUtc() != null && !alert.getExpireUtc().trim().isEmpty()) {
                        isEndTimePassed = WeatherUtility.isTimePassed(alert.getExpireUtc(), 1);
                    }
                    // Alerts that have both started and expired are dropped
                    if (!isStartTimePassed || !isEndTimePassed) {
                        alertData.add(alert);
                    }
                } else {
                    break;
                }
            }
        }
        return alertData;
    }
}
