/*
 * Receives Firebase Cloud Messaging events for the app. A new registration token is handed to the
 * Sailthru Mobile SDK, and each data message is routed to one of two paths. Messages carrying
 * locKey or typ are location alerts: the user's current city is looked up and stored in
 * currentCity, handlePush then reads it to phrase lightning and precipitation titles, and other
 * alert types go to WSIPushManager. Any other message shows a plain notification built from alert,
 * trayAlert or the app name. Exceptions during message handling are caught and printed, so a bad
 * payload drops only that message.
 */
package com.belnotra.weather.app.presenter.receiver;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WSIPushManager;
import com.belnotra.weather.app.common.WSI_NWSAlertsTable;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.model.response.WSIPushPayload.WSIPushAlertDetails;
import com.belnotra.weather.app.presenter.NotificationDataPresenter;
import com.belnotra.weather.app.presenter.location.CustomLocationManager;
import com.belnotra.weather.app.util.Utils;
import com.sailthru.mobile.sdk.SailthruMobile;

import java.util.Map;

import javax.validation.constraints.NotNull;

/**
 * Implementing the push action.
 */

public class FirebaseInstanceIDService extends FirebaseMessagingService {

    /**
     * Holds the device's current city, refreshed on each location alert before handlePush compares
     * locAlias against it. It stays empty until the first such message arrives.
     */
    private String currentCity = "";

    @Override
    public void onNewToken(@NotNull String s) {
        super.onNewToken(s);
        SailthruMobile sailthruMobile = new SailthruMobile();
        sailthruMobile.setDeviceToken(s);
    }


    @Override
    public void onMessageReceived(@NotNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        try {
            Map<String, String> pushParams = remoteMessage.getData();
            Bundle bundle = new Bundle();
            // Copies every data pair into a Bundle so that handlePush and WSIPushManager can read
            // the fields by key.
            for (Map.Entry<String,String> entry: pushParams.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
            String loc = bundle.getString("locKey");
            String typ = bundle.getString("typ");
            // Either key alone selects the alert path, even when the other is missing. handlePush
            // then returns early if typ is empty.
            if(loc != null || typ != null) {
                CustomLocationManager locationManager = CustomLocationManager.getInstance();
                currentCity = locationManager.getCity(WeatherAppApplication.getContext(), locationManager.getCurrentLocation()); // user current city
                handlePush(bundle, WeatherAppApplication.getContext());
            } else {
                String alert = bundle.getString("alert");
                String trayAlert = bundle.getString("trayAlert");
                // The message text prefers alert, then trayAlert, then the app name. For example,
                // a payload with only trayAlert set shows the trayAlert text.
                String message = (alert!=null) ? alert :
                        (trayAlert==null) ? WeatherAppApplication.getContext().getString(R.string.app_name) : trayAlert;
                showNotification(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNotification(String message) {
        // The flag and message are saved under fixed preference keys first, then the notification
        // data is refreshed and the alert is raised with the same text.
        Utils.saveBoolean("push-notification-active", true);
        Utils.saveString("push-notification-message", message);
        NotificationDataPresenter.newInstance().fetchData(true);    // update the notification data
        Utils.setPushAlertAndNotification(message);
    }

    private void handlePush(Bundle bundle, Context context) {
        String type = bundle.getString("typ");
        // locKey is translated through the alert table, and the result becomes both the type and
        // the title of the details. The default case shows that title unchanged.
        String alertType = new WSI_NWSAlertsTable().getWeatherConfigValue(bundle.getString("locKey"));
        String location = bundle.getString("locAlias");
        String distance = bundle.getString("dist");
        String coords = bundle.getString("regcoords");

        WSIPushAlertDetails wsiPushAlertDetails = new WSIPushAlertDetails();
        if(coords != null){
            // regcoords holds two numbers separated by a comma, each with one wrapping character
            // that is cut off: "[40.5,-74.2]" gives latitude 40.5 and longitude -74.2. Without a
            // comma the index throws, and onMessageReceived drops the message.
            String[] latLong = coords.split(",");
            Location lineLoc = new Location("");
            lineLoc.setLatitude(Float.parseFloat(latLong[0].substring(1)));
            lineLoc.setLongitude(Float.parseFloat(latLong[1].substring(0, latLong[1].length() - 1)));
            wsiPushAlertDetails.setAlertLocation(lineLoc);
        }

        wsiPushAlertDetails.setLocation(location);
        wsiPushAlertDetails.setType(alertType);
        wsiPushAlertDetails.setTitle(alertType);
        // An empty or absent typ stops here after the details are built, so nothing is shown.
        if (TextUtils.isEmpty(type)) {
            return;
        }
        // Maps the payload type to a local case: "7" to 0, "6" to 1, "3" to 2 (lightning) and "5"
        // to 3 (precipitation). Any other value stays -1 and reaches the default case.
        int typ = -1;
        switch (type) {
            case "3":
                typ = 2;
                break;
            case "5":
                typ = 3;
                break;
            case "6":
                typ = 1;
                break;
            case "7":
                typ = 0;
        }

        // Types 7 and 6 fetch their details by different id keys, ids and UniqueID, and pass the
        // original type number on as an int.
        switch (typ) {
            case 0:
                WSIPushManager.getInstance().retrievePushAlertDetails(bundle.getString("ids"),
                        Integer.valueOf(type), context.getApplicationContext(), location, bundle, wsiPushAlertDetails.getAlertLocation());
                break;
            case 1:
                WSIPushManager.getInstance().retrievePushAlertDetails(bundle.getString("UniqueID"),
                        Integer.valueOf(type), context.getApplicationContext(), location, bundle, wsiPushAlertDetails.getAlertLocation());
                break;
            case 2: // LIGHTNING_STRIKE
                // With distance "4" the title is lightning_detected, 4 and miles_away joined by
                // spaces. " from" plus locAlias is appended only when locAlias is present and
                // differs from currentCity, ignoring case.
                String title = context.getString(R.string.lightning_detected) + " " + distance + " " + context.getString(R.string.miles_away);
                if (!TextUtils.isEmpty(wsiPushAlertDetails.getLocation()) && !wsiPushAlertDetails.getLocation().equalsIgnoreCase(currentCity))
                    title = context.getString(R.string.lightning_detected) + " " + distance + " " + context.getString(R.string.miles_away)
                            + " from " + wsiPushAlertDetails.getLocation();
                // The literal text "null" also falls back to the short title, undoing the
                // extension the previous check would have added.
                if (wsiPushAlertDetails.getLocation() == null || wsiPushAlertDetails.getLocation().equalsIgnoreCase("null") || TextUtils.isEmpty(wsiPushAlertDetails.getLocation()))
                    title = context.getString(R.string.lightning_detected) + " " + distance + " " + context.getString(R.string.miles_away);
                wsiPushAlertDetails.setTitle(title);
                // The manager receives 3 as the lightning type, while the precipitation case below
                // passes 5.
                wsiPushAlertDetails.setTypeInt(3);
                WSIPushManager.getInstance().showTreyAlert(context, wsiPushAlertDetails);
                break;
            case 3: // PRECIPITATION
                String title2 = context.getString(R.string.preciitation_detected);
                // The short title is used when locAlias is missing or equals the user's current
                // city, ignoring case.
                if (!TextUtils.isEmpty(wsiPushAlertDetails.getLocation()) && !wsiPushAlertDetails.getLocation().equalsIgnoreCase(currentCity))
                    title2 = context.getString(R.string.preciitation_detected_near) + " " + wsiPushAlertDetails.getLocation();
                wsiPushAlertDetails.setTypeInt(5);
                wsiPushAlertDetails.setTitle(title2);
                WSIPushManager.getInstance().showTreyAlert(context, wsiPushAlertDetails);
                break;
            default:
                WSIPushManager.getInstance().showTreyAlert(context, wsiPushAlertDetails);
                break;
        }


    }

}
