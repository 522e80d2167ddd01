/*
 * Runs the weather-map SDK end to end against a local StubServer. It seeds a VelocityHandler with
 * three RADAR frames, a radar value at one point, a METAR station and a place. It then sets the
 * hosts and key, attaches a WeatherMapboxFragment to an activity, and waits for its map. Next it
 * adds an animated radar tile layer and a METAR pin and prints the pin's data, plays the animation
 * until five frame callbacks arrive, then runs a point query on the radar layer and prints the
 * answer. Each step is asynchronous, so await pumps the main looper until the matching
 * AtomicReference or list is filled; the server is stopped in finally.
 */
package com.bradanor.velocityweather;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.bradanor.velocityweather.Core.Models.PointQuery.PointQuery;
import com.bradanor.velocityweather.Core.SDKConfiguration;
import com.bradanor.velocityweather.Map.Layers.MetarPin.MetarPinData;
import com.bradanor.velocityweather.Map.PointQuery.PointQueryContract;
import com.bradanor.velocityweather.Mapbox.Layers.MetarPin.MetarPinLayer;
import com.bradanor.velocityweather.Mapbox.Layers.TileProductLayer.TileProductLayer;
import com.bradanor.velocityweather.Mapbox.Layers.TileProductLayer.TileProductLayerOptions;
import com.bradanor.velocityweather.Mapbox.MapboxLayerOptions;
import com.bradanor.velocityweather.Mapbox.WeatherMapbox;
import com.bradanor.velocityweather.Mapbox.WeatherMapboxFragment;
import com.mapbox.mapboxsdk.geometry.LatLng;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import stubserver.VelocityHandler;

/**
 * Not a test (left out of surefire): a short example of the weather-map SDK, run by
 * {@code mvn -q test-compile exec:java -Dlaunch=com.bradanor.velocityweather.WeatherMapExample}. Starts the
 * stand-in velocity service on a free port with a little sample data (three radar frames ten minutes apart, the
 * radar's value at a point, a METAR station and a place), points the SDK at it with a key, shows the map in an
 * activity, adds a radar layer and the METAR pin, plays a few animation frames and queries a point, printing
 * what the SDK computed.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherMapExample {
    /**
     * The same configuration is used for the seeded instances, the point value and the layer
     * options.
     */
    private static final String CONFIG = "Standard-Mercator";
    private static final LatLng OKLAHOMA_CITY = new LatLng(35.5, -97.5);

    @Test
    public void run() throws Exception {
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.MINUTES);
        // Rounds down to the last ten-minute mark. At 14:37, newest is 14:30, so the seeded frames
        // are 14:10, 14:20 and 14:30.
        ZonedDateTime newest = now.minusMinutes(now.getMinute() % 10);
        DateTimeFormatter iso = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");
        VelocityHandler velocity = new VelocityHandler("/velocity/").requireKey("example-key", "example-secret");
        // Adds the oldest frame first: i = 2 gives newest minus 20 minutes, and i = 0 gives newest
        // itself.
        for (int i = 2; i >= 0; i--) {
            velocity.addInstance("RADAR", CONFIG, newest.minusMinutes(10 * i).format(iso));
        }
        // The point value is seeded only at the newest time. The station and the place share the
        // coordinates of OKLAHOMA_CITY, which the pin and the point query both use.
        velocity.addPointValues("RADAR", CONFIG, newest.format(iso), 35.5, -97.5, new JSONObject("{\"dbz\": 42}"))
                .addStation(35.5, -97.5, new JSONObject("{\"temperature\": {\"value\": 68, \"units\": \"F\"},"
                        + " \"weather_code\": {\"value\": \"SKC\", \"text\": \"Clear\"}}"))
                .addPlace("Oklahoma City, OK", "Oklahoma City", 35.5, -97.5);
        StubServer server = new StubServer(0).handle("/velocity/", velocity).start();
        try {
            // what a caller does: the hosts and the key, then a WeatherMapboxFragment and its map
            SDKConfiguration.setAPIHost(server.baseUrl() + "/velocity/");
            SDKConfiguration.setMapsHost(server.baseUrl() + "/velocity/");
            SDKConfiguration.setSharedAccessKeyAndSecret("example-key", "example-secret");
            // setup brings the activity through its lifecycle to resumed. commitNow attaches the
            // fragment synchronously, so getWeatherMapAsync can be called right after.
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            WeatherMapboxFragment fragment = new WeatherMapboxFragment();
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            AtomicReference<WeatherMapbox> ready = new AtomicReference<>();
            // The callback arrives later through the main looper, so the map is only read after
            // await.
            fragment.getWeatherMapAsync(ready::set);
            await(() -> ready.get() != null);
            WeatherMapbox map = ready.get();
            map.moveCamera(OKLAHOMA_CITY, 6);

            TileProductLayerOptions radar = new TileProductLayerOptions();
            radar.productCode = "RADAR";
            radar.productConfig = CONFIG;
            // A step of 10 minutes matches the gap between the seeded frames.
            radar.productTimestep = 10;
            radar.animated = true;
            TileProductLayer radarLayer = map.addLayer(TileProductLayer.class, radar);
            MetarPinLayer pin = map.addPinLayer(MetarPinLayer.class, new MapboxLayerOptions());
            AtomicReference<MetarPinData> metar = new AtomicReference<>();
            pin.setOnMetarPinShowListener(metar::set);
            pin.showMetarPin(OKLAHOMA_CITY);
            // Waits both for the radar's style layer to appear and for the METAR pin callback, so
            // metar.get() below is never read while still empty.
            await(() -> map.getMap().getStyle().getLayer("tile_layer_RADAR") != null && metar.get() != null);
            MetarPinData data = metar.get();
            System.out.println("METAR pin at " + data.getPlacemark().city + ": "
                    + data.getCondition().temperature.getSourceValue() + " " + data.getCondition().temperature.getUnits()
                    + ", " + data.getCondition().weatherCodeText);

            List<String> frames = new ArrayList<>();
            // Only progress changes are recorded. Each one adds the frame's date and its
            // percentage.
            map.setAnimationListener(new WeatherMapbox.AnimationListener() {
                @Override public void onAnimationStart(WeatherMapbox m) { }
                @Override public void onAnimationStop(WeatherMapbox m) { }
                @Override public void onAnimationLoadingStart(WeatherMapbox m) { }
                @Override public void onAnimationLoadingProgressChanged(WeatherMapbox m, int current, int total) { }
                @Override public void onAnimationLoadingFinish(WeatherMapbox m) { }

                @Override
                public void onAnimationProgressChanged(WeatherMapbox m, ZonedDateTime date, int progress) {
                    frames.add(date + " (" + progress + " %)");
                }
            });
            map.startAnimation();
            // Waits for five progress callbacks. The animation is stopped right after, so the
            // looper produces no more frames while the result is printed.
            await(() -> frames.size() >= 5);
            map.stopAnimation();
            System.out.println("animation from " + map.getStartDate() + " to " + map.getEndDate() + ", frames played:");
            frames.forEach(frame -> System.out.println("  " + frame));

            AtomicReference<Object> values = new AtomicReference<>();
            // Both the loaded callback and the no-data callback set values, so the wait ends in
            // either case.
            radarLayer.getPointQuery(OKLAHOMA_CITY, new PointQueryContract.Callback() {
                @Override
                public void onPointQueryLoaded(PointQuery query) {
                    values.set(query.product + " " + query.data);
                }

                @Override
                public void onDataNotAvailable() {
                    values.set("no data");
                }
            });
            await(() -> values.get() != null);
            System.out.println("point query at " + OKLAHOMA_CITY + ": " + values.get());
            // clear runs while the server is still up; the finally block stops the server
            // afterwards.
            map.clear();
        } finally {
            server.stop();
        }
    }

    /** Runs the main looper (and its clock) until the condition holds, for at most 10 s. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        // Unlike the base test class's await, this one does not throw on timeout. After 10 s it
        // simply returns, and a caller then reading the awaited reference gets null.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }
}
