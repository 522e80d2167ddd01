package com.belnotra.weather.app.common;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.db.LocationEntity;
import com.belnotra.weather.app.model.request.Loc;
import com.belnotra.weather.app.model.response.WSIPushPayload.WSIPushAlertDetails;
import com.belnotra.weather.app.presenter.location.CustomLocationManager;
import com.belnotra.weather.app.util.Utils;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * The WSI alert push service: subscribes the device's places for alerts, fetches the details of
 * an alert push, and shows alerts in the tray (one notification each, grouped under a summary)
 * or, while the app is in front, hands them to MainActivity as a local broadcast.
 */
public class WSIPushManager {
    private static final String TAG = "WSIPushManager";
    private static final String GROUP_KEY_WSI = "com.belnotra.weather.app.WSI_ALERTS";
    private static final double HUNDRED_MILES_IN_METRES = 160934.4;
    private static WSIPushManager instance;

    /** The alerts in the tray, oldest first. */
    private final List<WSIPushAlertDetails> notificationList = new ArrayList<>();
    /** The index of the next tray alert's id; guarded by notificationList. */
    private int nextNotificationIndex;

    public static synchronized WSIPushManager getInstance() {
        if (instance == null) {
            instance = new WSIPushManager();
        }
        return instance;
    }

    /** The alert service's base URL, from the setting SERVICES_WSI_ALERTS (ends with "/"). */
    private static String serviceUrl() {
        return FirebaseRemoteConfig.getInstance().getString("SERVICES_WSI_ALERTS");
    }

    /** This install's id at the alert service, made once. */
    private static String deviceId() {
        String id = Utils.loadString(WeatherAppConstants.WSI_UNIQUE_DEVICE_ID);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            Utils.saveString(WeatherAppConstants.WSI_UNIQUE_DEVICE_ID, id);
        }
        return id;
    }

    /**
     * Subscribes the device's places for alerts: the given location (while current-location
     * alerts are on) and the favourite cities registered with WSI. Unless forced, nothing is sent
     * when these are the places already registered. May be called off the main thread.
     */
    public void subscribeLocationForWSIAlerts(Context context, Location location, boolean forceUpdate) {
        ArrayList<Loc> locations = new ArrayList<>();
        if (location != null && Utils.loadBoolean(WeatherAppConstants.IS_CURRENT_LOCATION_ALERTS_ENABLED, true)) {
            locations.add(newLoc(WeatherAppConstants.CURRENT_LOCATION, location.getLatitude(), location.getLongitude()));
        }
        List<LocationEntity> favourites = Utils.getFavouriteCityList(context);
        if (favourites != null) {
            for (LocationEntity city : favourites) {
                if (city != null && city.isRegisteredWithWSI() && city.getLatitude() != null && city.getLongitude() != null) {
                    locations.add(newLoc(city.getCityName(), Double.parseDouble(city.getLatitude()), Double.parseDouble(city.getLongitude())));
                }
            }
        }
        if (!forceUpdate && sameLocations(locations, Utils.getWSIRegisteredCityList())) {
            return;
        }
        try {
            JSONArray array = new JSONArray();
            for (Loc loc : locations) {
                array.put(new JSONObject().put("name", loc.getName()).put("lat", loc.getLatitude()).put("lon", loc.getLongitude()));
            }
            JSONObject body = new JSONObject().put("locations", array);
            String url = serviceUrl() + "subscriptions/" + deviceId();
            VolleyHelper.getInstance(context).getRequestQueue().add(new JsonObjectRequest(Request.Method.POST, url, body,
                    response -> Utils.saveWSIRegisteredList(locations),
                    error -> Log.d(TAG, "subscribeLocationForWSIAlerts: " + error)));
        } catch (JSONException e) {
            Log.d(TAG, "subscribeLocationForWSIAlerts: " + e);
        }
    }

    private static Loc newLoc(String name, double lat, double lon) {
        Loc loc = new Loc();
        loc.setName(name);
        loc.setLatitude(lat);
        loc.setLongitude(lon);
        return loc;
    }

    /** Same places, to about 1 km. */
    private static boolean sameLocations(List<Loc> locations, List<Loc> registered) {
        if (registered == null || registered.size() != locations.size()) {
            return false;
        }
        for (int i = 0; i < locations.size(); i++) {
            if (Math.round(locations.get(i).getLatitude() * 100) != Math.round(registered.get(i).getLatitude() * 100)
                    || Math.round(locations.get(i).getLongitude() * 100) != Math.round(registered.get(i).getLongitude() * 100)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Fetches the details of alert {@code id} (type 6, an NWS alert; type 7, an ad-hoc alert with
     * its video or page) and shows the alert. The alert name comes from the push's locKey.
     */
    public void retrievePushAlertDetails(String id, int type, Context context, String location, Bundle bundle, Location alertLocation) {
        String url = serviceUrl() + "alerts/" + Uri.encode(id);
        String alertName = new WSI_NWSAlertsTable().getWeatherConfigValue(bundle.getString("locKey"));
        VolleyHelper.getInstance(context).getRequestQueue().add(new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {
                    WSIPushAlertDetails details = new WSIPushAlertDetails();
                    details.setTypeInt(type);
                    details.setType(alertName);
                    details.setTitle(response.optString("title", alertName));
                    details.setDescription(response.optString("description"));
                    details.setURL(response.optString("url"));
                    details.setThumbURl(response.optString("thumbnail"));
                    details.setAdHocAlertType(response.optString("mimeType"));
                    details.setLocation(location);
                    details.setAlertLocation(alertLocation);
                    showTreyAlert(context, details);
                },
                error -> Log.d(TAG, "retrievePushAlertDetails " + id + ": " + error)));
    }

    /**
     * Shows an alert: while the app is in front, MainActivity gets it ("locationUpdates" with
     * WSI_ALERT_DETAILS) and shows it heads-up; otherwise it goes to the tray, with a summary
     * once there are several.
     */
    public void showTreyAlert(Context context, WSIPushAlertDetails details) {
        if (WeatherAppApplication.getInstance().isApplicationInForeground()) {
            Intent intent = new Intent(WeatherAppConstants.LOCATION_UPDATE_ACTION);
            intent.putExtra(WeatherAppConstants.WSI_ALERT_DETAILS, details);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            return;
        }
        int count;
        int index;
        synchronized (notificationList) {
            if (notificationList.isEmpty()) {
                nextNotificationIndex = 0;
            }
            index = nextNotificationIndex++;
            notificationList.add(details);
            count = notificationList.size();
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = context.getPackageName() + WeatherAppConstants.PUSH_WSI_CHANNEL_CATEGORY;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channelId,
                    WeatherAppConstants.PUSH_WSI_CHANNEL_CATEGORY, NotificationManager.IMPORTANCE_HIGH));
        }
        String title = TextUtils.isEmpty(details.getTitle()) ? context.getString(R.string.app_name) : details.getTitle();
        String text = TextUtils.isEmpty(details.getDescription()) ? details.getLocation() : details.getDescription();
        // The first alert takes notification_id_wsi, which MainActivity cancels when it is the last one.
        int notificationId = R.string.notification_id_wsi + index;
        manager.notify(notificationId, new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_stat_notify)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setGroup(GROUP_KEY_WSI)
                .setContentIntent(openAlert(context, details, notificationId))
                .build());
        if (count > 1) {
            NotificationCompat.InboxStyle inbox = new NotificationCompat.InboxStyle();
            synchronized (notificationList) {
                for (WSIPushAlertDetails alert : notificationList) {
                    inbox.addLine(alert.getTitle());
                }
            }
            String summary = String.format(Locale.US, "%d %s", count, WeatherAppConstants.PUSH_WSI_CHANNEL_CATEGORY);
            manager.notify(WeatherAppConstants.SUMMARY_ID, new NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(R.drawable.ic_stat_notify)
                    .setContentTitle(summary)
                    .setStyle(inbox)
                    .setAutoCancel(true)
                    .setGroup(GROUP_KEY_WSI)
                    .setGroupSummary(true)
                    .setContentIntent(openAlert(context, details, WeatherAppConstants.WSI_PUSH_SUMMARY_ID))
                    .build());
        }
    }

    /** Opens MainActivity on the alert; it cancels the notification by its bundled_push_id. */
    private static PendingIntent openAlert(Context context, WSIPushAlertDetails details, int notificationId) {
        Intent intent = new Intent().setClassName(context, "com.belnotra.weather.app.view.activities.MainActivity");
        intent.putExtra(WeatherAppConstants.INTENT_EXTRA_WSI_MESSAGE, WeatherAppConstants.INTENT_EXTRA_WSI_MESSAGE);
        intent.putExtra(WeatherAppConstants.WSI_ALERT_DETAILS, details);
        intent.putExtra(WeatherAppConstants.BUNDLED_NOTIFICATION_ID, notificationId);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public void clearNotificationList() {
        synchronized (notificationList) {
            notificationList.clear();
        }
    }

    public int getNotificationCount() {
        synchronized (notificationList) {
            return notificationList.size();
        }
    }

    public void removeNotification(WSIPushAlertDetails details) {
        synchronized (notificationList) {
            notificationList.remove(details);
        }
    }

    /** Whether the device is more than 100 miles from the station's default place. */
    public boolean is100MilesFar() {
        Location current = CustomLocationManager.getInstance().getCurrentLocation();
        if (current == null) {
            return false;
        }
        float[] distance = new float[1];
        Location.distanceBetween(current.getLatitude(), current.getLongitude(),
                WeatherAppApplication.getInstance().getDefaultLat(), WeatherAppApplication.getInstance().getDefaultLon(), distance);
        return distance[0] > HUNDRED_MILES_IN_METRES;
    }
}
