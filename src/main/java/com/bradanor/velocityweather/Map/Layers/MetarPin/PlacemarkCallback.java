/*
 * Stores the reverse-geocoded place for the loader and counts down its latch once. A successful
 * lookup takes the first placemark. When no data is available, it builds a placemark from the
 * coordinate alone, so a failed lookup by itself does not make the loader report no data.
 */
package com.bradanor.velocityweather.Map.Layers.MetarPin;

import com.bradanor.velocityweather.Core.Models.Miscellaneous.Placemark;
import com.bradanor.velocityweather.Core.Models.Miscellaneous.PlacemarkArray;
import com.bradanor.velocityweather.Utilities.Geocoder;
import com.google.android.gms.maps.model.LatLng;

import java.util.concurrent.CountDownLatch;

class PlacemarkCallback implements Geocoder.OnGeocodeCompletionCallback {
    final MetarPinResults results;
    final CountDownLatch latch;
    final LatLng coordinate;

    PlacemarkCallback(MetarPinResults results, CountDownLatch latch, LatLng coordinate) {
        this.results = results;
        this.latch = latch;
        this.coordinate = coordinate;
    }

    @Override
    public void onComplete(PlacemarkArray placemarks) {

        Placemark placemark = placemarks.get(0);
        this.results.placemark = placemark;

        latch.countDown();
    }

    @Override
    public void onDataNotAvailable() {
        this.results.placemark = Placemark.builder(this.coordinate).build();

        latch.countDown();
    }
}
