/*
 * Loads the METAR condition, the alerts and a reverse-geocoded place for one coordinate on a
 * background thread, then hands the result to a callback on the main thread. The thread starts
 * three asynchronous requests that share one MetarPinResults and a latch of three. It waits until
 * each request has counted down, then posts the outcome through a main-looper Handler.
 */
package com.bradanor.velocityweather.Map.Layers.MetarPin;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Methods.METARHelper;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI;
import com.bradanor.velocityweather.Utilities.Geocoder;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.google.android.gms.maps.model.LatLng;

import java.util.concurrent.CountDownLatch;

public class MetarPinLoader implements MetarPinContract.Loader {

    /**
     * Holds only the latest load's thread, so cancel interrupts that thread alone.
     */
    private Thread thread;

    @Override
    public void cancel() {

        if (thread != null) {
            thread.interrupt();
        }
    }

    @Override
    public void getMetarPinData(@NonNull final LatLng coordinate, @NonNull final MetarPinContract.LoadMetarPinDataCallback callback) {

        Preconditions.checkNotNull(coordinate, "coordinate cannot be null");
        Preconditions.checkNotNull(callback, "LoadMetarPinDataCallback cannot be null");

        thread = new Thread(() -> {

            // Three counts, one per request; each callback counts down on success and on failure.
            CountDownLatch countDownLatch = new CountDownLatch(3);

            final MetarPinResults results = new MetarPinResults();

            METARHelper.getMETAR(coordinate).executeAsync(new ConditionCallback(results, countDownLatch));

            VelocityWeatherAPI.nwsAlerts().getAlerts(coordinate).executeAsync(new AlertCallback(results, countDownLatch));

            Geocoder.reverseGeocodeCoordinate(coordinate, new PlacemarkCallback(results, countDownLatch, coordinate));

            try {
                countDownLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Process results
            new Handler(Looper.getMainLooper()).post(() -> {

                // Alerts may be missing, but without a place or a condition the load is reported
                // as unavailable.
                if (results.placemark == null || results.condition == null) {

                    callback.onDataNotAvailable();
                    return;
                }

                MetarPinData pinData = new MetarPinData(results.placemark, results.condition);

                pinData.setAlerts(results.alerts);

                callback.onMetarPinDataLoaded(pinData);
            });
        });

        thread.start();
    }
}
