/*
 * Fragment that hosts a MapView and forwards the fragment's lifecycle events to it.
 * getWeatherMapAsync wraps the GoogleMap in a WeatherMap once it is ready and passes it to the
 * callback; it relies on onCreateView having run first, because mapView is assigned there.
 */
package com.bradanor.velocityweather.Map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bradanor.velocityweather.R;
import com.google.android.gms.maps.MapView;

public class WeatherMapFragment extends Fragment {
    private MapView mapView;

    public void getWeatherMapAsync(@NonNull WeatherMapView.OnWeatherMapReadyCallback callback) {
        mapView.getMapAsync(googleMap -> {
            // Wraps the ready map together with the fragment's context.
            WeatherMap weatherMap = new WeatherMap(googleMap, getContext());
            callback.onWeatherMapLoaded(weatherMap);
        });
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        View rootView = layoutInflater.inflate(R.layout.fragment_weather_map, viewGroup, false);
        setHasOptionsMenu(true);
        mapView = rootView.findViewById(R.id.mapView);
        // MapView needs onCreate with the saved state before it can be used or forwarded other
        // lifecycle calls.
        mapView.onCreate(savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }
}
