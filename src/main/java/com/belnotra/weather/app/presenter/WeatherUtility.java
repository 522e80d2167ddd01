package com.belnotra.weather.app.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.model.response.MetVideo.Item;
import com.belnotra.weather.app.model.response.MetVideo.MetVideoItems;
import com.belnotra.weather.app.model.response.YouTubeLabel;
import com.belnotra.weather.app.util.SharedPrefUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Helpers the screens share: network state, dialogs, alert times, unit conversion.
 */
public class WeatherUtility {
    /** Value of the UNIT_TYPE setting for metric units; anything else is imperial. */
    public static final int UNIT_METRIC = 1;

    public interface LocalDialogListener {
        void onPositive();

        void onNegative();
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) WeatherAppApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void navigateToPlayStore(Activity activity, String packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static void showDialog(Context context, String title, String message, String positive, String negative,
                                  final LocalDialogListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, (dialog, which) -> listener.onPositive())
                .setNegativeButton(negative, (dialog, which) -> listener.onNegative())
                .show();
    }

    public static void doAnalyticsScreenNameTracking(String screenName) {
        WeatherAppApplication.getInstance().getGaTracker().logScreen(screenName);
    }

    /** 0: the report's local times, 1: the alerts' UTC times, else the RFC 822 form. */
    public static String chooseDateFormat(int format) {
        switch (format) {
            case 0:
                return WeatherAppConstants.DATE_FORMAT_XML;
            case 1:
                return WeatherAppConstants.DATE_FORMAT_XML_ALERT;
            default:
                return WeatherAppConstants.DATE_FORMAT_GMT;
        }
    }

    /** An alert time (UTC) in the given format, or null when it can't be read. */
    private static Date parseUtc(String utc, int format) {
        if (TextUtils.isEmpty(utc)) {
            return null;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(chooseDateFormat(format), Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return dateFormat.parse(utc);
        } catch (ParseException e) {
            return null;
        }
    }

    /** True when the time is before now; false when it is later or can't be read. */
    public static boolean isTimePassed(String utc, int format) {
        Date date = parseUtc(utc, format);
        return date != null && date.getTime() <= System.currentTimeMillis();
    }

    /** The time in the device's zone, as "8:00 PM Wednesday"; null when it can't be read. */
    public static String calculateExpireTimeForAlerts(String utc, int format, Context context, String prefix) {
        Date date = parseUtc(utc, format);
        if (date == null) {
            return null;
        }
        SimpleDateFormat local = new SimpleDateFormat("h:mm a EEEE", Locale.US);
        local.setTimeZone(TimeZone.getDefault());
        return local.format(date);
    }

    /** The prefix followed by the time, as " is in effect until 8:00 PM Wednesday"; null when it can't be read. */
    public static String calculateTimeToShowForAlerts(String utc, String prefix, int format, Context context) {
        String time = calculateExpireTimeForAlerts(utc, format, context, prefix);
        return time == null ? null : prefix + time;
    }

    /** How long ago a time given in epoch seconds was, as "5 MINUTES AGO"; "" when it can't be read. */
    public static String calculateTimeDifference(String epochSeconds) {
        long seconds;
        try {
            seconds = System.currentTimeMillis() / 1000L - Long.parseLong(epochSeconds);
        } catch (NumberFormatException e) {
            return "";
        }
        long minutes = Math.max(0, seconds / 60);
        if (minutes < 60) {
            return minutes + (minutes == 1 ? " MINUTE AGO" : " MINUTES AGO");
        }
        long hours = minutes / 60;
        if (hours < 24) {
            return hours + (hours == 1 ? " HOUR AGO" : " HOURS AGO");
        }
        long days = hours / 24;
        return days + (days == 1 ? " DAY AGO" : " DAYS AGO");
    }

    /** A Fahrenheit temperature in the unit of the UNIT_TYPE setting, rounded. */
    public static String getConvertedTemperature(String fahrenheit, Context context) {
        if (new SharedPrefUtils(context).getInt(WeatherAppConstants.UNIT_TYPE) != UNIT_METRIC) {
            return fahrenheit;
        }
        try {
            return String.valueOf(Math.round((Double.parseDouble(fahrenheit) - 32) * 5 / 9));
        } catch (NumberFormatException | NullPointerException e) {
            return fahrenheit;
        }
    }

    /** A speed in mph as text in the unit of the UNIT_TYPE setting, as "7 mph" or "11 km/h". */
    public static String getConvertedSpeed(String mph, Context context) {
        if (new SharedPrefUtils(context).getInt(WeatherAppConstants.UNIT_TYPE) != UNIT_METRIC) {
            return mph + " mph";
        }
        try {
            return Math.round(Double.parseDouble(mph) * 1.609344) + " km/h";
        } catch (NumberFormatException | NullPointerException e) {
            return mph + " mph";
        }
    }

    /** The first met video that has a YouTube id, or null. */
    public static YouTubeLabel getYouTubeVideoLabels(MetVideoItems metVideoItems) {
        if (metVideoItems != null && metVideoItems.getItems() != null) {
            for (Item item : metVideoItems.getItems()) {
                if (item != null && !TextUtils.isEmpty(item.getYouTubeID())) {
                    return new YouTubeLabel(item.getYouTubeID(), item.getTitle());
                }
            }
        }
        return null;
    }
}
