/*
 * Shows favorite places as map markers with weather info windows. Each add request checks for an
 * existing nearby place, and selects that place if one is found. Otherwise it starts a
 * FavoritePlaceLoadTask on the serial executor, and the task fills the places map once its
 * condition and alerts arrive. places and loadTasks are shared with those tasks, and clearing
 * cancels pending loads before removing markers. Selections go through notifyPlaceSelected, which
 * opens the info window and informs the listener.
 */
package com.bradanor.velocityweather.Map.Layers.FavoritePlaces;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.MediaManager;
import com.bradanor.velocityweather.Core.Models.Miscellaneous.Placemark;
import com.bradanor.velocityweather.Core.Models.Miscellaneous.PlacemarkArray;
import com.bradanor.velocityweather.Core.Models.NWS.Alert;
import com.bradanor.velocityweather.Core.Models.Observation.Condition;
import com.bradanor.velocityweather.Core.Resources;
import com.bradanor.velocityweather.Core.Units;
import com.bradanor.velocityweather.Map.Layer;
import com.bradanor.velocityweather.Map.LayerOptions;
import com.bradanor.velocityweather.R;
import com.bradanor.velocityweather.UI.ConditionInfo.ConditionInfoLayout;
import com.bradanor.velocityweather.Utilities.Geocoder;
import com.bradanor.velocityweather.Utilities.MapHelper;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class FavoritePlacesLayer extends Layer {

    /**
     * Maps each marker this layer put on the map to its loaded place; entries are added only in
     * FavoritePlaceLoadTask.onPostExecute.
     */
    final Map<Marker, FavoritePlace> places = new HashMap<>();
    /** Loads still running; clearing the places cancels them, so no cleared place comes back. */
    final List<AsyncTask<?, ?, ?>> loadTasks = new ArrayList<>();
    private FavoritePlacesListener listener;

    public interface FavoritePlacesListener {
        void onClickFavoritePlace(FavoritePlace place);
    }

    @Override
    protected void onCreate(LayerOptions options) {
        // refresh only clears, so a newly created layer starts with no places.
        refresh();
    }

    @Override
    protected void onDestroy() {
        clearMarkers();

        listener = null;
    }

    @Override
    protected View getInfoWindow(Context context, Marker marker) {
        // Returns null for markers that this layer does not own.
        if (places.keySet().contains(marker)) {
            FavoritePlace place = places.get(marker);

            if (place != null) {
                View view =
                        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.wm_info_window_layout, null);

                view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.wm_pin_info_window_bg));

                TextView title = view.findViewById(R.id.wm_infoWindow_TextView_title);
                TextView subtitle = view.findViewById(R.id.wm_infoWindow_TextView_subtitle);
                ImageView weatherImage = view.findViewById(R.id.wm_infoWindow_ImageView_weatherImage);
                ImageView arrowImage = view.findViewById(R.id.wm_infoWindow_ImageView_arrowImage);

                title.setTextColor(Color.WHITE);
                subtitle.setTextColor(Color.WHITE);
                arrowImage.setColorFilter(Color.WHITE);

                if (place.condition == null) {
                    title.setText("Location not found");
                    subtitle.setText("No data");

                    weatherImage.setVisibility(View.GONE);
                    arrowImage.setVisibility(View.GONE);
                } else {
                    String fullName = place.placemark.fullName;

                    // The title falls back from the placemark name to the station name, then to
                    // "Location not found".
                    if (TextUtils.isEmpty(fullName)) {
                        fullName = place.condition.station != null
                                ? place.condition.station.name != null
                                ? place.condition.station.name
                                : "Location not found"
                                : "Location not found";
                    }

                    title.setText(fullName);
                    subtitle.setText("No data");

                    if (place.condition.temperature != null) {
                        subtitle.setText(place.condition.temperature.getDescription(Units.Celsius, Units.Fahrenheit));
                    }

                    // Alerts are appended to the subtitle. With no temperature, two alerts give
                    // "No data <first type> and others". With no alerts, the weather text follows
                    // the temperature, but only when both are present.
                    if (place.alerts.size() == 1) {
                        subtitle.setText(subtitle.getText() + " " + place.alerts.get(0).type);
                    } else if (place.alerts.size() > 1) {
                        subtitle.setText(subtitle.getText() + " " + place.alerts.get(0).type + " and others");
                    } else if (place.condition.weatherCodeText != null && place.condition.temperature != null) {
                        subtitle.setText(place.condition.temperature.getDescription(Units.Celsius, Units.Fahrenheit) + " " + place.condition.weatherCodeText);
                    }

                    if (place.condition.weatherCodeValue == null) {
                        weatherImage.setVisibility(View.GONE);
                    } else {
                        weatherImage.setImageBitmap(MediaManager.getInstance().getBitmap(context, Resources.getConditionImageId(place.condition.weatherCodeValue, place.condition.daylight)));
                    }

                    // The arrow is shown only when there is at least one alert.
                    if (place.alerts.size() > 0) {
                        arrowImage.setVisibility(View.VISIBLE);
                    } else {
                        arrowImage.setVisibility(View.GONE);
                    }
                }

                return view;
            }
        }

        return null;
    }

    @Override
    protected void onInfoWindowClick(Marker marker) {
        if (places.keySet().contains(marker)) {
            FavoritePlace place = places.get(marker);

            ConditionInfoLayout layout = new ConditionInfoLayout(getContext());

            layout.setTitle(place.placemark.fullName);
            layout.setParameters(place.condition, place.alerts);
        }
    }

    @Override
    protected boolean onSelectMarker(@NonNull Marker marker) {
        // Returns true for any marker, whether or not the layer owns it.
        FavoritePlace place = places.get(marker);

        if (place != null) {
            notifyPlaceSelected(marker, place);
        }

        return true;
    }

    @Override
    public void refresh() {
        clearMarkers();
    }

    /**
     * A tap within the distance threshold of an existing place selects that place instead of
     * adding a duplicate. Otherwise the first reverse-geocoded placemark is loaded.
     */
    public void addFavoritePlace(LatLng coordinate) {
        Entry<Marker, FavoritePlace> entry = findPlaceEntry(coordinate);

        if (entry != null) {
            notifyPlaceSelected(entry.getKey(), entry.getValue());

            return;
        }

        Geocoder.reverseGeocodeCoordinate(coordinate, new Geocoder.OnGeocodeCompletionCallback() {
            @Override
            public void onComplete(PlacemarkArray placemarks) {
                Placemark placemark = placemarks.get(0);

                fetchFavoritePlace(placemark);
            }

            // Nothing is added when geocoding yields no data.
            @Override
            public void onDataNotAvailable() {

            }
        });
    }

    public void addFavoritePlace(Placemark placemark) {
        // A place counts as a duplicate only if it is nearby and has the same full name;
        // TextUtils.equals also treats two null names as equal.
        Entry<Marker, FavoritePlace> entry = findPlaceEntry(placemark.coordinate);

        if (entry != null && TextUtils.equals(entry.getValue().placemark.fullName, placemark.fullName)) {
            notifyPlaceSelected(entry.getKey(), entry.getValue());

            return;
        }

        fetchFavoritePlace(placemark);
    }

    /**
     * Each placemark is loaded without the duplicate check that the single-place adds perform.
     */
    public void addFavoritePlaces(List<Placemark> placemarks) {
        for (Placemark placemark : placemarks) {
            fetchFavoritePlace(placemark);
        }
    }

    public void removeFavoritePlace(LatLng coordinate) {
        Entry<Marker, FavoritePlace> entry = findPlaceEntry(coordinate);

        if (entry == null) {
            return;
        }

        // Only the stored place is removed; a load still running for this coordinate is not
        // cancelled.
        places.remove(entry.getKey());

        removeMarker(entry.getKey());
    }

    public void removeAllFavoritePlaces() {
        clearMarkers();
    }

    public void selectFavoritePlace(LatLng coordinate) {
        Entry<Marker, FavoritePlace> entry = findPlaceEntry(coordinate);

        if (entry != null && entry.getValue() != null) {
            // Routes through onSelectMarker so selection behaves the same as a marker tap.
            onSelectMarker(entry.getKey());
        }
    }

    private void fetchFavoritePlace(Placemark placemark) {
        LoadCallback callback = new LoadCallback() {
        };

        // SERIAL_EXECUTOR runs one task at a time, and each task holds it until both of its
        // requests finish, so places load in the order they were requested.
        loadTasks.add(new FavoritePlaceLoadTask(this, callback, placemark).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR));
    }

    public void setFavoritePlacesListener(FavoritePlacesListener listener) {
        this.listener = listener;
    }

    private void clearMarkers() {
        // Pending tasks are cancelled before the markers are removed, so a load that finishes
        // later cannot re-add a cleared place.
        for (AsyncTask<?, ?, ?> task : loadTasks) {
            task.cancel(true);
        }
        loadTasks.clear();

        for (Marker marker : places.keySet()) {
            removeMarker(marker);
        }

        places.clear();
    }

    private void notifyPlaceSelected(Marker marker, FavoritePlace place) {
        // The info window opens only if the layer is set to use info windows, while the listener
        // is told in either case.
        if (isUseInfoWindow()) marker.showInfoWindow();
        if (listener != null) listener.onClickFavoritePlace(place);
    }

    // Returns the first place whose marker lies within the threshold distance of the coordinate.
    private Entry<Marker, FavoritePlace> findPlaceEntry(LatLng coordinate) {
        if (coordinate == null) return null;

        final double THRESHOLD = 10;

        for (Entry<Marker, FavoritePlace> entry : places.entrySet()) {
            double distance = MapHelper.distanceBetween(coordinate, entry.getKey().getPosition());

            if (distance <= THRESHOLD) return entry;
        }

        return null;
    }

    /**
     * Filled by AlertsCallback and ConditionCallback on other threads, then read on the UI thread
     * after the latch opens.
     */
    class FavoritePlaceData {
        Placemark placemark;
        Condition condition;

        List<Alert> alerts;

        public FavoritePlaceData(Placemark placemark) {
            this.placemark = placemark;
        }
    }

    interface LoadCallback {
    }
}
