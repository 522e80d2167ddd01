/*
 * Loads one favorite place off the UI thread. It starts an alerts request and a METAR request side
 * by side, and blocks until both callbacks have counted down a shared latch. It then adds a map
 * marker on the UI thread and records the result in the layer's places map. Both callbacks write
 * into one FavoritePlaceData, which is read only after the latch opens.
 */
package com.bradanor.velocityweather.Map.Layers.FavoritePlaces;

import android.os.AsyncTask;

import com.bradanor.velocityweather.Core.MediaManager;
import com.bradanor.velocityweather.Core.Methods.METARHelper;
import com.bradanor.velocityweather.Core.Models.Miscellaneous.Placemark;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI;
import com.bradanor.velocityweather.R;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.concurrent.CountDownLatch;

class FavoritePlaceLoadTask extends AsyncTask<Void, Void, FavoritePlacesLayer.FavoritePlaceData> {

    final FavoritePlacesLayer layer;
    final FavoritePlacesLayer.LoadCallback callback;

    final Placemark placemark;

    FavoritePlaceLoadTask(FavoritePlacesLayer layer, FavoritePlacesLayer.LoadCallback callback, Placemark placemark) {
        this.layer = layer;
        this.callback = callback;
        this.placemark = placemark;
    }

    @Override
    protected FavoritePlacesLayer.FavoritePlaceData doInBackground(Void... voids) {
        // FavoritePlaceData is an inner class of the layer, so it has to be created through the
        // layer instance.
        FavoritePlacesLayer.FavoritePlaceData place = layer.new FavoritePlaceData(placemark);

        // Waits for both the alerts and the METAR request to finish.
        final CountDownLatch latch = new CountDownLatch(2);

        VelocityWeatherAPI.nwsAlerts().getAlerts(placemark.coordinate).executeAsync(new AlertsCallback(
                this,
                place,
                latch));
        METARHelper.getMETAR(placemark.coordinate).executeAsync(new ConditionCallback(
                this,
                place,
                latch));

        // An interrupt, such as the one cancel(true) sends from the layer, ends the wait early;
        // the place is then returned with whichever fields were already set.
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return place;
    }

    @Override
    protected void onPostExecute(FavoritePlacesLayer.FavoritePlaceData place) {
        super.onPostExecute(place);
        // The task is removed before the checks below, so the layer's pending list shrinks whether
        // or not a marker is added.
        layer.loadTasks.remove(this);

        if (callback == null) return;
        // A task cancelled by clearing the layer must not put its place back on the map.
        if (isCancelled()) return;

        // The icon is 35 density-independent pixels scaled to the screen, for example 70 px at
        // density 2.0. The anchor puts the pin's bottom edge, 35% of the way across, on the
        // coordinate.
        Marker marker = layer.addMarker(
                new MarkerOptions().position(placemark.coordinate).icon(MediaManager.getInstance().getBitmapDescriptor(layer.getContext(), R.drawable.wm_pin_favorite_place, (int) (35 * layer.getContext().getResources().getDisplayMetrics().density))).draggable(false).visible(true).anchor(0.35f, 1)
                        .zIndex(layer.getZIndex())
        );

        FavoritePlace favoritePlace = new FavoritePlace(place.placemark, place.condition, place.alerts);

        layer.places.put(marker, favoritePlace);
    }
}
