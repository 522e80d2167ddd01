/*
 * Keeps one shared location source for the app. enableLocationManager registers this object with
 * the enabled providers. Each fix lands in onLocationChanged, which caches it and passes it to the
 * one registered LocationUpdateListener, and removeUpdate unregisters. getCurrentLocation prefers
 * that cached fix over the providers' last-known ones, and getDefaultLocation gives the station's
 * configured coordinates. getCity turns a location into a place name through the Geocoder. System
 * services are reached through the application context, except in isLocationProvidersAvailable and
 * getCity, which use the caller's context.
 */
package com.belnotra.weather.app.presenter.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.belnotra.weather.app.common.WeatherAppApplication;

import java.io.IOException;
import java.util.List;

/**
 * Process-wide singleton over the device's LocationManager and the Geocoder: the current location, updates
 * to a listener, the default place and place names.
 */
public class CustomLocationManager implements LocationListener {
    /**
     * 60 * 1000 = 60000 ms, the minimum interval between updates asked of each provider: one
     * minute, against the background service's fifteen.
     */
    private static final long MIN_TIME_MS = 60 * 1000;
    private static final float MIN_DISTANCE_M = 5000;
    private static CustomLocationManager instance;
    private LocationUpdateListener locationUpdateListener;
    /**
     * The last fix from an update. Once set it is never cleared, so getCurrentLocation stops
     * consulting the providers' last-known fixes.
     */
    private Location currentLocation;

    public interface LocationUpdateListener {
        void onLocationUpdate(Location location);
    }

    /**
     * Synchronized on the class, so concurrent first calls get the same object.
     */
    public static synchronized CustomLocationManager getInstance() {
        if (instance == null) {
            instance = new CustomLocationManager();
        }
        return instance;
    }

    private static Context context() {
        return WeatherAppApplication.getContext();
    }

    private static LocationManager locationManager() {
        return (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Either the fine or the coarse permission is enough here, unlike BackgroundLocationService,
     * which checks only the fine one.
     */
    private static boolean hasPermission() {
        return ContextCompat.checkSelfPermission(context(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context(), Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** The latest update, else the newest last-known fix of the providers; null without permission or fix. */
    @SuppressLint("MissingPermission")
    public Location getCurrentLocation() {
        // Example: with no cached fix, a gps last-known fix at time 1000 and a network one at 2000
        // (ms since epoch) give the network fix. A provider with no fix is skipped.
        Location newest = currentLocation;
        if (newest == null && hasPermission()) {
            LocationManager locationManager = locationManager();
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        }
        return newest;
    }

    /** The station's default place. */
    public Location getDefaultLocation() {
        // A new Location is built on each call, so a caller that changes it affects no other
        // caller.
        Location location = new Location("");
        location.setLatitude(WeatherAppApplication.getInstance().getDefaultLat());
        location.setLongitude(WeatherAppApplication.getInstance().getDefaultLon());
        return location;
    }

    public boolean isLocationProvidersAvailable(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only GPS and network count, and a null manager reads as unavailable.
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public void setLocationUpdateListener(LocationUpdateListener locationUpdateListener) {
        this.locationUpdateListener = locationUpdateListener;
    }

    /** Starts updates from the enabled providers (with the location permission). */
    @SuppressLint("MissingPermission")
    public void enableLocationManager() {
        // Without either permission it returns quietly, and no updates arrive.
        if (!hasPermission()) {
            return;
        }
        LocationManager locationManager = locationManager();
        for (String provider : locationManager.getProviders(true)) {
            // The passive provider, which only relays fixes that other requests produce, is left
            // out.
            if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                // Callbacks run on the main looper, so onLocationChanged and the listener run on
                // the main thread.
                locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this, Looper.getMainLooper());
            }
        }
    }

    /** Stops the updates; with clearListener the listener is dropped too. */
    public void removeUpdate(boolean clearListener) {
        // The cached currentLocation is kept, so getCurrentLocation still returns it afterwards.
        locationManager().removeUpdates(this);
        if (clearListener) {
            // With false the listener stays, and a later enableLocationManager resumes calls to
            // it.
            locationUpdateListener = null;
        }
    }

    /** The place name (locality) of a location, or "" when none is known. */
    public String getCity(Context context, Location location) {
        if (location == null || !Geocoder.isPresent()) {
            return "";
        }
        try {
            // Asks for at most one address. Geocoder throws IOException when the lookup fails and
            // IllegalArgumentException for a latitude or longitude out of range, and both end in
            // the empty name below.
            List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null) {
                return addresses.get(0).getLocality();
            }
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void onLocationChanged(Location location) {
        // The fix is cached before the listener is told, so a listener that calls
        // getCurrentLocation gets this fix.
        currentLocation = location;
        if (locationUpdateListener != null) {
            locationUpdateListener.onLocationUpdate(location);
        }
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
}
