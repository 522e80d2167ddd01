package com.belnotra.weather.app.presenter.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belnotra.weather.app.common.WSIPushManager;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.presenter.location.CustomLocationManager;
import com.google.android.gms.location.LocationResult;

/**
 * Receives the fused location updates that MainActivity requests with a PendingIntent (action
 * PROCESS_UPDATES), even while the app is in the background.
 */
public class LocationUpdatesBroadcastReceiver extends BroadcastReceiver {
    public static final String ACTION_PROCESS_UPDATES = "com.belnotra.weather.app.presenter.receiver.action.PROCESS_UPDATES";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && ACTION_PROCESS_UPDATES.equals(intent.getAction())) {
            LocationResult result = LocationResult.extractResult(intent);
            if (result != null && result.getLastLocation() != null) {
                sendLocationUpdate(context, result.getLastLocation());
            }
        }
    }

    /**
     * Moves the alert subscription to the new place and tells the app ("locationUpdates" with
     * cityTracked, location_lat and location_lng), which adds it to the tracked cities.
     */
    public static void sendLocationUpdate(Context context, Location location) {
        WSIPushManager.getInstance().subscribeLocationForWSIAlerts(context, location, false);
        Intent update = new Intent(WeatherAppConstants.LOCATION_UPDATE_ACTION);
        update.putExtra(WeatherAppConstants.TRACKED_CITY, CustomLocationManager.getInstance().getCity(context, location));
        update.putExtra(WeatherAppConstants.TRACKED_CITY_LATITUDE, location.getLatitude());
        update.putExtra(WeatherAppConstants.TRACKED_CITY_LONGITUDE, location.getLongitude());
        LocalBroadcastManager.getInstance(context).sendBroadcast(update);
    }
}
