/*
 * Hosts a Mapbox MapView in a fragment: the view is built in onCreateView, the fragment's
 * lifecycle callbacks are passed on to it, and getWeatherMapAsync wraps the loaded map in a
 * WeatherMapbox. onAttach records the host context if it implements the map-view-ready callback,
 * and onViewCreated notifies it after creating the view. getWeatherMapAsync needs mapView set, so
 * it belongs between onCreateView and onDestroyView.
 */
package com.bradanor.velocityweather.Mapbox;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.mapbox.mapboxsdk.maps.MapFragment;
import com.mapbox.mapboxsdk.maps.MapView;

import java.util.ArrayList;

public class WeatherMapboxFragment extends BaronSupportMapboxFragment {
    private MapView mapView;

    private MapFragment.OnMapViewReadyCallback readyCallback;

    public WeatherMapboxFragment() {
        new ArrayList<>();
    }

    public void getWeatherMapAsync(@NonNull final OnWeatherMapReadyCallback callback) {
        // The WeatherMapbox is not returned here; the caller gets it only through the load
        // listener passed to its constructor.
        mapView.getMapAsync(map -> {
            WeatherMapbox.OnWeatherMapLoadListener listener = mapbox -> callback.onWeatherMapLoaded(mapbox);
            new WeatherMapbox(mapView, map, getContext(), listener);
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement the interface, readyCallback stays null and onViewCreated
        // sends no notification.
        if (context instanceof MapFragment.OnMapViewReadyCallback) {
            readyCallback = (MapFragment.OnMapViewReadyCallback) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        Context context = inflater.getContext();
        // The map view is built in code from the inflater's context, so container and the
        // superclass's view are not used.
        mapView = new MapView(context);
        return mapView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the view here makes the null check in the later onDestroy skip a second destroy.
        mapView.onDestroy();
        mapView = null;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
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

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hands the MapView the state saved by onSaveInstanceState before the host is told the
        // view is ready.
        mapView.onCreate(savedInstanceState);
        if (readyCallback != null)
            readyCallback.onMapViewReady(mapView);
    }
}
