/*
 * Checks three stores in Utils: tracked cities kept as JSON, favourite cities, and two
 * push-message histories. Each test writes through Utils and reads back through it, so the round
 * trip through storage is what gets asserted.
 */
package com.belnotra.weather.app.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.location.Location;

import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.db.LocationEntity;
import com.belnotra.weather.app.model.response.CityModel;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void trackedCitiesAreKeptOnceAndSurviveAsJson() {
        WeatherAppApplication app = WeatherAppApplication.getInstance();
        Location location = new Location("");
        location.setLatitude(28.5);
        location.setLongitude(-81.4);
        app.setTrackedCityList(location);
        // Adding the same location twice is expected to leave a single tracked city.
        app.setTrackedCityList(location);
        Utils.saveTrackedCityList(app.getTrackedCityList());

        List<CityModel> stored = Utils.getTrackedCityList();
        assertEquals(1, stored.size());
        // Longitude -81.4 is checked to show the coordinate survives the save and reload.
        assertEquals(-81.4, stored.get(0).getLon(), 0);
    }

    @Test
    public void aReadOfMoreThanFourFavouritesDropsTheLast() {
        List<LocationEntity> cities = new ArrayList<>();
        for (String name : new String[]{"Orlando", "Tampa", "Miami", "Ocala", "Naples"}) {
            LocationEntity city = new LocationEntity();
            city.setCityName(name);
            cities.add(city);
        }
        // Five cities are saved, but each read is expected to return only the first four, ending
        // at Ocala, so Naples is dropped.
        Utils.saveFavouriteCity(cities, context);

        assertEquals(4, Utils.getFavouriteCityList(context).size());
        // A second read still returns four, so the cut is applied on every read.
        List<LocationEntity> kept = Utils.getFavouriteCityList(context);
        assertEquals(4, kept.size());
        assertEquals("Ocala", kept.get(3).getCityName());
    }

    @Test
    public void pushHistoriesKeepTheTwentyNewest() {
        // Writing 21 entries into histories capped at 20 drops the oldest, so "push 1" is gone and
        // "push 2" comes first.
        for (int i = 1; i <= 21; i++) {
            Utils.setPushAlertAndNotification("push " + i);
            Utils.saveInAppPushAlertsReceived("in-app " + i);
        }
        LinkedList<String> pushes = Utils.getPushAlertList();
        LinkedList<String> inApp = Utils.getInAppPushAlertList();
        assertEquals(20, pushes.size());
        assertEquals("push 2", pushes.getFirst());
        assertEquals("push 21", pushes.getLast());
        assertEquals(20, inApp.size());
        assertEquals("in-app 2", inApp.getFirst());
    }
}
