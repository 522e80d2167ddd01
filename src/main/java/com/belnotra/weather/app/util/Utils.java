/*
 * Static helpers shared across the app, many of which persist values in SharedPreferences: plain
 * strings and booleans, and lists serialized to JSON with Gson under fixed keys. Most of the
 * preference methods use the default preferences reached through the application singleton, while
 * the favourite-city pair uses a separate private file and needs a caller-supplied Context. The
 * two push-alert histories are updated by synchronized read, append, trim and save cycles that
 * keep at most 20 entries. The remaining methods are stateless: HTML parsing, timestamps, view
 * sizing, permission and location-provider checks, status bar measurement, compass abbreviations,
 * weather video URIs and forecast period labels.
 */
package com.belnotra.weather.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.LocationManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.db.LocationEntity;
import com.belnotra.weather.app.model.request.Loc;
import com.belnotra.weather.app.model.response.CityModel;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * Class to hold the utility methods which needs to be accessed from anywhere in application
 */

public class Utils {

    /**
     * Preference key for the tracked-city list, stored as one Gson JSON array string in the
     * default preferences.
     */
    private static final String TRACKED_CITY = "TRACKED_CITY";

    public static final String WSIPAYLOAD = "WSIPAYLOAD";

    /**
     * Key for the registered location list, shared by saveWSIRegisteredList and
     * getWSIRegisteredCityList.
     */
    private static final String WSI_CITYREGISTED = "WSICityRegistered";

    /**
     * Key for the favourite list; it is only read and written in the separate WEATHER_CITY_PREF
     * file, never in the default preferences.
     */
    private static final String FAV_CITY = "FAV_CITY";
    /**
     * Format string with five placeholders filled in order by String.format: place id, three
     * requested field names, then the API key.
     */
    public static final String GET_PLACE_DETAILS = "https://maps.googleapis.com/maps/api/place/details/json?placeid=%s&fields=%s,%s,%s&key=%s";

    public static final String DEFAULT_PLACE_ID = "123";

    public static final String WSI_INFO = "WSI_INFO";

    /**
     * Key for the push alert history; it is written only through setPushAlertAndNotification,
     * which applies the 20-entry cap.
     */
    private static final String PUSH_ALERT = "PUSH_ALERT";

    /**
     * Key for the in-app alert history, kept apart from PUSH_ALERT so the two caps of 20 are
     * counted separately.
     */
    private static final String PUSH_ALERT_IN_APP = "PUSH_ALERT_IN_APP";

    /**
     * Regex for hour:minute times with hours 0-23 and two-digit minutes; "7:05", "07:05" and
     * "23:59" match, while "24:00" and "7:5" do not.
     */
    public static final String TIME24HOURS_PATTERN =
            "([01]?[0-9]|2[0-3]):[0-5][0-9]";

    //Save String data in Shared Preference
    public static void saveString(String key, String value) {
        // Each call looks up the default preferences through the application singleton, so no
        // Context is needed but that singleton must already exist.
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(WeatherAppApplication.getInstance().getApplicationContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // apply() updates the in-memory map at once and writes to disk in the background, so an
        // immediate loadString sees the new value.
        editor.apply();
    }

    //Save Boolean data in Shared Preference
    public static void saveBoolean(String key, boolean value) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(WeatherAppApplication.getInstance().getApplicationContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    //Method to retrieve String data from Shared Preference
    public static String loadString(String key) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(WeatherAppApplication.getInstance().getApplicationContext());
        // A missing key yields the empty string rather than null.
        return preferences.getString(key, "");
    }

    //Method to retrieve Boolean data from Shared Preference
    public static boolean loadBoolean(String key, boolean defaultValue) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(WeatherAppApplication.getInstance().getApplicationContext());
        return preferences.getBoolean(key, defaultValue);
    }

    // Deprecation is supressed as we are using condition to retrieve the method accordingly based on API version
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        // API 24 and later use the flags overload with legacy mode; older versions fall back to
        // the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }

    //Method to save list of tracked cities in Shared Preference
    public static void saveTrackedCityList(List<CityModel> trackedCityList) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(WeatherAppApplication.getInstance().getApplicationContext());
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        // The whole list becomes one JSON array string that replaces any earlier value under
        // TRACKED_CITY.
        String json = gson.toJson(trackedCityList);
        editor.putString(TRACKED_CITY, json);
        editor.apply();
    }

    //Method to retrieve tracked cities list from Shared Preference
    public static List<CityModel> getTrackedCityList() {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(WeatherAppApplication.getInstance().getApplicationContext());
        List<CityModel> trackedCitiesList = null;
        // Returns null, not an empty list, when nothing was ever saved, so callers must check for
        // it.
        if (preferences.contains(TRACKED_CITY)) {
            Gson gson = new Gson();
            String json = preferences.getString(TRACKED_CITY, null);
            Type typeToken = new TypeToken<List<CityModel>>() {
            }.getType();
            List<CityModel> tempTrackedCitiesList = gson.fromJson(json, typeToken);
            // A stored value that parses to null makes requireNonNull throw, and malformed JSON
            // throws JsonSyntaxException, which is not caught here. Copying into a new ArrayList
            // gives the caller a mutable list.
            trackedCitiesList = new ArrayList<>(Objects.requireNonNull(tempTrackedCitiesList));
        }
        return trackedCitiesList;
    }


    //Method to save list of favourite cities in Shared Preference
    public static void saveFavouriteCity(List<LocationEntity> favCitiesList, Context context) {
        // Favourites live in their own private preferences file, so FAV_CITY only means something
        // together with this file name.
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences("WEATHER_CITY_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(favCitiesList);
        editor.putString(FAV_CITY, json);
        editor.apply();
    }

    //Method to retrieve favourite cities list from Shared Preference
    public static List<LocationEntity> getFavouriteCityList(Context context) {
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences("WEATHER_CITY_PREF", Context.MODE_PRIVATE);
        List<LocationEntity> cityList = null;
        if (preferences.contains(FAV_CITY)) {
            Gson gson = new Gson();
            String json = preferences.getString(FAV_CITY, null);
            // Parsing into an array avoids needing a TypeToken; a stored JSON null leaves cityList
            // null.
            LocationEntity[] tempTrackedCitiesList = gson.fromJson(json, LocationEntity[].class);
            if (tempTrackedCitiesList != null) {
                cityList = new ArrayList<>(Arrays.asList(tempTrackedCitiesList));
                // More than 4 entries: drop the last one and store the trimmed list
                if (cityList.size() > 4) {
                    // Reversing, removing index 0 and reversing back removes the final element.
                    // Only one entry is dropped per call: a stored list of 6 is returned and saved
                    // as 5, and only the next call brings it to 4.
                    Collections.reverse(cityList);
                    cityList.remove(0);
                    Collections.reverse(cityList);
                    // Writing the trimmed list back with the same context makes the stored list
                    // shrink along with the returned one.
                    saveFavouriteCity(cityList, context);
                }
            }
        }
        return cityList;
    }


    //Method to save list of WSI registered cities in Shared Preference
    public static void saveWSIRegisteredList(ArrayList<Loc> wsiLocList) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(WeatherAppApplication.getInstance().getApplicationContext());
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(wsiLocList);
        editor.putString(WSI_CITYREGISTED, json);
        editor.apply();
    }

    //Method to retrieve WSI registered cities list from Shared Preference
    public static List<Loc> getWSIRegisteredCityList() {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(WeatherAppApplication.getInstance().getApplicationContext());
        List<Loc> tempTrackedCitiesList = null;
        if (preferences.contains(WSI_CITYREGISTED)) {
            Gson gson = new Gson();
            String json = preferences.getString(WSI_CITYREGISTED, null);
            Loc[] ts = gson.fromJson(json, Loc[].class);
            // Arrays.asList gives a fixed-size view of the parsed array, so callers can replace
            // elements, but add or remove throws UnsupportedOperationException. The result is null
            // when the key was never written.
            tempTrackedCitiesList = Arrays.asList(ts);
        }
        return tempTrackedCitiesList;
    }

    /**
     * Private, so the alert history can only be written through setPushAlertAndNotification and
     * the cap it enforces.
     */
    private static void savePushAlertList(LinkedList<String> alertList) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(WeatherAppApplication.getInstance().getApplicationContext());
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(alertList);
        editor.putString(PUSH_ALERT, json);
        editor.apply();
    }

    /**
     * Returns the stored alert history oldest first, or null when the key is absent or the JSON
     * cannot be parsed; parse errors are printed and swallowed rather than thrown.
     */
    public static LinkedList<String> getPushAlertList() {
        LinkedList<String> retIds = null;
        try {
            SharedPreferences preferences = PreferenceManager
                    .getDefaultSharedPreferences(WeatherAppApplication.getInstance().getApplicationContext());
            if (preferences.contains(PUSH_ALERT)) {
                Gson gson = new Gson();
                String json = preferences.getString(PUSH_ALERT, null);
                if (json == null) {
                    return retIds;
                }
                // TypeToken captures the generic LinkedList<String> type, which a class literal
                // cannot express, so Gson builds a LinkedList that callers can append to and trim.
                Type typeToken = new TypeToken<LinkedList<String>>() {
                }.getType();
                retIds = gson.fromJson(json, typeToken);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return retIds;
    }

    /**
     * A new SimpleDateFormat is built on each call, so no formatter instance is shared between
     * threads. The pattern gives day, full US English month name, year, and 12-hour time with an
     * AM or PM marker.
     */
    public static String getCurrentTimeStamp() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMMM-yyyy hh:mm:ss a", Locale.US);
        return simpleDateFormat.format(new Date());
    }

    /**
     * Set Font
     */
    public static void setLargeFontSelection(boolean value) {
        // Stored under the literal key largeFont in the default preferences, so
        // loadBoolean("largeFont", default) reads it back.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(WeatherAppApplication.getInstance()
                .getApplicationContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("largeFont", value);
        editor.apply();
    }

    /**
     * Static synchronized methods lock on the Utils class, so this read-append-trim-save cycle
     * cannot interleave with another call to itself or to saveInAppPushAlertsReceived and lose an
     * entry.
     */
    public synchronized static void setPushAlertAndNotification(String messageType) {
        LinkedList<String> tempAlertList = getPushAlertList();
        // Null covers both the first alert ever and unreadable stored JSON; in either case a fresh
        // list replaces it.
        if (tempAlertList == null) {
            tempAlertList = new LinkedList<>();
        }
        tempAlertList.addLast(messageType);
        // remove() takes from the head, so the oldest alerts go first: with 20 stored, adding a
        // 21st drops the first and keeps the newest 20.
        while (tempAlertList.size() > 20) {
            tempAlertList.remove();
        }
        savePushAlertList(tempAlertList);
    }

    /**
     * Same scheme as savePushAlertList, but under PUSH_ALERT_IN_APP.
     */
    private static void saveInAppPushAlertList(LinkedList<String> alertList) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(WeatherAppApplication.getInstance().getApplicationContext());
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(alertList);
        editor.putString(PUSH_ALERT_IN_APP, json);
        editor.apply();
    }

    /**
     * Mirrors getPushAlertList for the in-app key: null when absent or unparsable, with parse
     * errors printed and swallowed.
     */
    public static LinkedList<String> getInAppPushAlertList() {
        LinkedList<String> retIds = null;
        try {
            SharedPreferences preferences = PreferenceManager
                    .getDefaultSharedPreferences(WeatherAppApplication.getInstance().getApplicationContext());
            if (preferences.contains(PUSH_ALERT_IN_APP)) {
                Gson gson = new Gson();
                String json = preferences.getString(PUSH_ALERT_IN_APP, null);
                if (json == null) {
                    return retIds;
                }
                Type typeToken = new TypeToken<LinkedList<String>>() {
                }.getType();
                retIds = gson.fromJson(json, typeToken);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return retIds;
    }

    /**
     * Appends the raw payload string and keeps only the newest 20, holding the same class lock as
     * setPushAlertAndNotification.
     */
    public synchronized static void saveInAppPushAlertsReceived(String jsonObject) {

        LinkedList<String> tempAlertList = getInAppPushAlertList();
        if (tempAlertList == null) {
            tempAlertList = new LinkedList<>();
        }
        tempAlertList.addLast(jsonObject);
        while (tempAlertList.size() > 20) {
            tempAlertList.remove();
        }
        saveInAppPushAlertList(tempAlertList);
    }

    /**
     * Set Image View height to maintain the aspect ratio of 16:9
     **/
    public static void setImageAspectRatio(Activity context, View map) {
        // A null activity leaves the view untouched.
        if (context != null) {
            Display newdisp = context.getWindowManager().getDefaultDisplay();
            Point globalSize = new Point();
            newdisp.getSize(globalSize);
            // Height is width times 9/16, truncated: a display 1080 px wide gives 607.5, stored as
            // 607.
            int height = (int) (globalSize.x * (9f / 16f));
            ViewGroup.LayoutParams params = map.getLayoutParams();
            // The view's existing LayoutParams object is changed in place; no new params object is
            // set on the view.
            params.height = height;
        }
    }

    /**
     * Method to check whether a permission is granted
     * @param context -context
     * @param permissionName -name of the permission
     * **/
    public static boolean isPermissionGranted(Context context, String permissionName) {
        // Any result other than PERMISSION_GRANTED counts as not granted.
        return ContextCompat.checkSelfPermission(context, permissionName) == PackageManager
                .PERMISSION_GRANTED;
    }

    public static boolean isLocationProviderEnabled(Context context) {
        LocationManager lm = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        // True when either the GPS or the network provider is on; requireNonNull throws if the
        // system returns no LocationManager.
        return Objects.requireNonNull(lm).isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static int getStatusBarHeight(Window window) {
        Rect rectangle= new Rect();
        Window window1= window;
        // The visible display frame's top edge lies just below the status bar.
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        int statusBarHeight= rectangle.top;
        int contentViewTop= window1.findViewById(Window.ID_ANDROID_CONTENT).getTop();
        // The result is the content view's top minus the visible frame's top, i.e. the space
        // between the status bar and the content area, not the status bar's own height.
        int titleBarHeight= contentViewTop - statusBarHeight;

        return titleBarHeight;
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Reads the platform's status_bar_height dimension instead of measuring a window, so no
        // laid-out view is needed.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource does not exist, and then 0 is returned.
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Expands compass abbreviations, e.g. "NNE" becomes "North-Northeast"; any code not listed,
     * such as "SbE", comes back unchanged. A null argument throws NullPointerException, because
     * switching on a String calls its hashCode.
     */
    public static String getCardinalDirection(String shortForm) {
        String fullForm = shortForm;
        switch (shortForm) {
            case "N":
                fullForm = "North";
                break;
            case "S":
                fullForm = "South";
                break;
            case "E":
                fullForm = "East";
                break;
            case "W":
                fullForm = "West";
                break;
            case "NE":
                fullForm = "Northeast";
                break;
            case "SE":
                fullForm = "Southeast";
                break;
            case "SW":
                fullForm = "Southwest";
                break;
            case "NW":
                fullForm = "Northwest";
                break;
            case "NbE":
                fullForm = "North by East";
                break;
            case "NNE":
                fullForm = "North-Northeast";
                break;
            case "NEbN":
                fullForm = "Northeast by North";
                break;
            case "NEbE":
                fullForm = "Northeast by East";
                break;
            case "ENE":
                fullForm = "East-Northeast";
                break;
            case "EbN":
                fullForm = "East by North";
                break;
            case "ESE":
                fullForm = "East-Southeast";
                break;
            case "SSE":
                fullForm = "South-Southeast";
                break;
            case "SSW":
                fullForm = "South-Southwest";
                break;
            case "WSW":
                fullForm = "West-Southwest";
                break;
            case "WNW":
                fullForm = "West-Northwest";
                break;
            case "NNW":
                fullForm = "North-Northwest";
                break;
        }
        return fullForm;
    }

    /**
     * Builds a playable URI for a weather phrase by appending a raw resource id to uriPath, or
     * returns the empty string when no video applies.
     */
    public static String getWeatherVideoUri(String uriPath, String phrase, String dayNightFlag){
        String fileName ="";
        String videoFilePath ="";
        // The phrase must be a key of the application's top video map; its value is itself a map
        // from day file name to night file name.
        if(WeatherAppApplication.getInstance().getTopVideoHashMap().containsKey(phrase)){
            // Day video name is the entry key, night video name is the entry value
            for (Map.Entry<String, String> entry : WeatherAppApplication.getInstance().getTopVideoHashMap().get(phrase).entrySet()) {
                // If the inner map holds several entries, the last one iterated wins.
                fileName = entry.getKey();
                videoFilePath = entry.getValue();
            }

            // The flag is compared case-insensitively, so "d" and "D" both choose the day video;
            // any flag other than D or N gives the empty string.
            if (dayNightFlag.equalsIgnoreCase("D")) {
                int iCondition = -1;
                // Day selection uses the entry key: "day_rain.mp4" gives code 3 and a result of
                // uriPath followed by the decimal value of R.raw.day_rain. A name outside the six
                // listed keeps -1 and gives the empty string.
                switch (fileName) {
                    case "day_cloudslight.mp4":
                        iCondition = 1;
                        break;

                    case "day_clear.mp4":
                        iCondition = 2;
                        break;

                    case "day_rain.mp4":
                        iCondition = 3;
                        break;

                    case "day_cloudsheavy.mp4":
                        iCondition = 4;
                        break;

                    case "day_lightning.mp4":
                        iCondition = 5;
                        break;

                    case "day_snow.mp4":
                        iCondition = 0;
                        break;
                }

                if (iCondition == 0) {
                    videoFilePath = uriPath + R.raw.day_snow;
                } else if (iCondition == 1) {
                    videoFilePath = uriPath + R.raw.day_cloudslight;
                } else if (iCondition == 2) {
                    videoFilePath = uriPath + R.raw.day_clear;
                } else if (iCondition == 3) {
                    videoFilePath = uriPath + R.raw.day_rain;
                } else if (iCondition == 4) {
                    videoFilePath = uriPath + R.raw.day_cloudsheavy;
                } else if (iCondition == 5) {
                    videoFilePath = uriPath + R.raw.day_lightning;
                } else {
                    videoFilePath = "";
                }
            } else if (dayNightFlag.equalsIgnoreCase("N")) {
                int iCondition = -1;
                // Night selection uses the entry value, matched against the six night file names
                // in the same way as the day branch.
                switch (videoFilePath) {
                    case "night_cloudslight.mp4":
                        iCondition = 1;
                        break;

                    case "night_clear.mp4":
                        iCondition = 2;
                        break;

                    case "night_rain.mp4":
                        iCondition = 3;
                        break;

                    case "night_cloudsheavy.mp4":
                        iCondition = 4;
                        break;

                    case "night_lightning.mp4":
                        iCondition = 5;
                        break;

                    case "night_snow.mp4":
                        iCondition = 0;
                        break;
                }

                if (iCondition == 0) {
                    videoFilePath = uriPath + R.raw.night_snow;
                } else if (iCondition == 1) {
                    videoFilePath = uriPath + R.raw.night_cloudslight;
                } else if (iCondition == 2) {
                    videoFilePath = uriPath + R.raw.night_clear;
                } else if (iCondition == 3) {
                    videoFilePath = uriPath + R.raw.night_rain;
                } else if (iCondition == 4) {
                    videoFilePath = uriPath + R.raw.night_cloudsheavy;
                } else if (iCondition == 5) {
                    videoFilePath = uriPath + R.raw.night_lightning;
                } else {
                    videoFilePath = "";
                }
            } else {
                videoFilePath = "";
            }
        } else {
            videoFilePath = "";
        }
        return videoFilePath;
    }

    /**
     * Maps an hour to a forecast period label: 0-2 Overnight, 3-7 This Morning, 8-14 Today, 15-17
     * This Afternoon, 18-19 Tonight, and 20 or more Tonight and Tomorrow. For example, 14 gives
     * Today and 15 gives This Afternoon; negative hours return null, and hours above 23 are not
     * rejected.
     */
    public static String getCurrentTimeString(int currentHour){

       String currentTime = null;
        if(currentHour >= 0 && currentHour < 3){
            currentTime = "Overnight";
        } else if(currentHour >= 3 && currentHour < 8){
            currentTime = "This Morning";
        } else if(currentHour >= 8 && currentHour < 15){
            currentTime = "Today";
        } else if(currentHour >= 15 && currentHour < 18){
            currentTime = "This Afternoon";
        } else if(currentHour >=18 && currentHour < 20){
            currentTime = "Tonight";
        } else if(currentHour >=20){
            currentTime= "Tonight and Tomorrow";
        } else{
         currentTime=null;
        }

        return currentTime;

    }
}
