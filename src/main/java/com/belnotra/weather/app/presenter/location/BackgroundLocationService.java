/*
 * Registers itself with each enabled non-passive provider on the first permitted start and
 * unregisters in onDestroy. Each delivered fix goes straight to
 * LocationUpdatesBroadcastReceiver.sendLocationUpdate, which moves the subscription and sends the
 * broadcast. The service cannot be bound and asks the system to restart it when killed.
 */
package com.belnotra.weather.app.presenter.location;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.belnotra.weather.app.presenter.receiver.LocationUpdatesBroadcastReceiver;

/**
 * Follows the device's location while MainActivity is stopped (started by its onStop below API
 * 26): each move of 5 km or more moves the alert subscription and reaches the app as a
 * "locationUpdates" broadcast.
 */
public class BackgroundLocationService extends Service implements LocationListener {
    /**
     * 15 * 60 * 1000 = 900000 ms, so a quarter hour is the shortest gap asked between updates,
     * alongside the 5000 m minimum distance.
     */
    private static final long MIN_TIME_MS = 15 * 60 * 1000;
    private static final float MIN_DISTANCE_M = 5000;
    private LocationManager locationManager;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The null check keeps repeat starts from registering twice. Without the fine location
        // permission nothing is registered, and locationManager stays null, so the next start
        // tries again.
        if (locationManager == null && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            for (String provider : locationManager.getProviders(true)) {
                if (!LocationManager.PASSIVE_PROVIDER.equals(provider))
                    locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this, Looper.getMainLooper());
            }
        }
        // START_STICKY has the system recreate the service after killing it. The intent is never
        // read, so a restart with a null intent takes the same path.
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        LocationUpdatesBroadcastReceiver.sendLocationUpdate(this, location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onDestroy() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
