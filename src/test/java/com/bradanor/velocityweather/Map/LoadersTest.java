/*
 * Tests each map layer loader against the stub. These include the instance loaders for single,
 * paged, merged past-and-future and national products, WMS frame fetching and the METAR pin's join
 * of condition, alerts and place. Also covered are lightning strikes in a region and time window,
 * NEXRAD station state and storm vectors. Each test seeds the stub, starts a request and blocks in
 * await until a callback fires. Instances and the small helpers turn callbacks into values, using
 * null or a "no data" string to tell an empty answer from one not yet arrived.
 */
package com.bradanor.velocityweather.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.os.Looper;

import com.bradanor.velocityweather.Core.Models.Observation.LightningStrike;
import com.bradanor.velocityweather.Core.Models.ProductInstance;
import com.bradanor.velocityweather.Core.Models.StormVectors.StormVectorArray;
import com.bradanor.velocityweather.Map.Animation.WMSProductInstancesDataSource;
import com.bradanor.velocityweather.Map.Layers.LightningStrikes.LightningStrikesContract;
import com.bradanor.velocityweather.Map.Layers.LightningStrikes.LightningStrikesLoader;
import com.bradanor.velocityweather.Map.Layers.MetarPin.MetarPinContract;
import com.bradanor.velocityweather.Map.Layers.MetarPin.MetarPinData;
import com.bradanor.velocityweather.Map.Layers.MetarPin.MetarPinLoader;
import com.bradanor.velocityweather.Map.Layers.NationalFutureProduct.NationalFutureProductInstancesLoader;
import com.bradanor.velocityweather.Map.Layers.Nexrad.NexradLayerContract.NexradState;
import com.bradanor.velocityweather.Map.Layers.Nexrad.NexradLoader;
import com.bradanor.velocityweather.Map.Layers.StormVectors.NWS.NWSStormVectorsLoader;
import com.bradanor.velocityweather.Map.Layers.StormVectors.StormVectorsLayerContract;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.CustomTileProductInstancesLoader;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileProductInstancesLoader;
import com.bradanor.velocityweather.Mapbox.Layers.PastAndFutureTileProductLayer.PastAndFutureProductInstancesLoader;
import com.bradanor.velocityweather.Mapbox.Layers.PastAndFutureTileProductLayer.PastAndFutureProductWMSLoader;
import com.bradanor.velocityweather.Utilities.MapHelper;
import com.bradanor.velocityweather.VelocityServerTest;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public class LoadersTest extends VelocityServerTest {
    static final String CONFIG = "Standard-Mercator";

    /** What an InstancesCallback was given: the instances, the issue time and the thread's looper. */
    static class Instances implements WMSProductInstancesDataSource.InstancesCallback {
        /**
         * Volatile because the callback writes these fields on another thread while await polls
         * them on the test thread.
         */
        volatile List<ProductInstance> instances;
        volatile String issuedTime;
        volatile Looper looper;
        volatile boolean noData;

        @Override
        public void onDataNotAvailable() {
            noData = true;
        }

        @Override
        public void onInstancesLoaded(List<ProductInstance> instances, String issuedTime) {
            this.issuedTime = issuedTime;
            this.looper = Looper.myLooper();
            // Written last, so once await sees a non-null list, volatile ordering makes the issue
            // time and looper written before it visible too.
            this.instances = instances;
        }

        /**
         * Returns on either callback, so callers check noData or instances to tell which one
         * fired.
         */
        Instances await() throws InterruptedException {
            VelocityServerTest.await(() -> instances != null || noData);
            return this;
        }
    }

    static List<String> times(List<ProductInstance> instances) {
        List<String> times = new ArrayList<>();
        for (ProductInstance instance : instances) {
            times.add(instance.time);
        }
        return times;
    }

    @Test
    public void tileLoaderGivesTheNewestInstanceAndTheLimitedList() throws Exception {
        String[] t = {at(-20), at(-10), at(0)};
        for (String time : t) {
            velocity.addInstance("RADAR", CONFIG, time);
        }
        velocity.setIssueTime("RADAR", CONFIG, "2026-12-16T06:00:00Z");
        // A limit of 2 with three seeded instances, so one must be left out.
        TileProductInstancesLoader loader = new TileProductInstancesLoader("RADAR", CONFIG, 2, 3600);

        AtomicReference<String> newest = new AtomicReference<>();
        loader.requestNewestProductInstance(new TileProductInstancesLoader.ProductInstanceCallback() {
            @Override
            public void onInstanceLoaded(ProductInstance instance, String forecastIssuedTime) {
                newest.set(instance.time + " " + forecastIssuedTime);
            }

            @Override
            public void onDataNotAvailable() {
            }
        });
        await(() -> newest.get() != null);
        assertEquals(t[2] + " 2026-12-16T06:00:00Z", newest.get());

        Instances list = new Instances();
        loader.requestProductInstances(list);
        // Newest first and cut to 2, so the oldest instance, t[0], is the one dropped.
        assertEquals(List.of(t[2], t[1]), times(list.await().instances));

        Instances unknown = new Instances();
        // An unknown product ends in onDataNotAvailable rather than an empty list.
        new TileProductInstancesLoader("NONE", CONFIG, 2, 3600).requestProductInstances(unknown);
        assertTrue(unknown.await().noData);
    }

    @Test
    public void customLoaderPagesPastTheFirst200AndKeepsTheInstancesOfItsWindowNewestFirst() throws Exception {
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < 260; i++) {
            // With at counting minutes from now, instances run half a minute apart from 0.25
            // downward. i = 240 gives -119.75, inside the 120 minutes that -7200 seconds spans,
            // while i = 241 gives -120.25, outside. So 241 of the 260 are expected, newest first.
            String time = at(0.25 - i / 2.0);
            velocity.addInstance("PAST", CONFIG, time);
            if (i <= 240) {
                expected.add(time);
            }
        }
        Instances result = new Instances();
        // The 241 expected exceed the 200 passed in, so the result is complete only if the loader
        // fetches further pages.
        new CustomTileProductInstancesLoader("PAST", CONFIG, 200, 0, -7200).requestProductInstances(result);
        assertEquals(expected, times(result.await().instances));
    }

    @Test
    public void pastAndFutureInstancesMergeAndEachFrameComesFromItsProduct() throws Exception {
        String[] past = {at(-30), at(-20)};
        String[] future = {at(60), at(90)};
        // The instance 200 minutes back lies outside the past loader's 7200-second window and must
        // not appear in the merge.
        velocity.addInstance("PAST", CONFIG, past[0]).addInstance("PAST", CONFIG, past[1])
                .addInstance("PAST", CONFIG, at(-200));
        velocity.addInstance("FCST", CONFIG, future[0]).addInstance("FCST", CONFIG, future[1])
                .setIssueTime("FCST", CONFIG, "2026-12-16T06:00:00Z");

        Instances merged = new Instances();
        new PastAndFutureProductInstancesLoader(new CustomTileProductInstancesLoader("PAST", CONFIG, 200, 0, -7200),
                new CustomTileProductInstancesLoader("FCST", CONFIG, 200, 0, 7200)).requestProductInstances(merged);
        merged.await();
        assertSame(Looper.getMainLooper(), merged.looper);
        // Order is not asserted, so the times are compared as a set, and the size check catches a
        // duplicate that the set would hide.
        assertEquals(Set.of(past[1], past[0], future[1], future[0]), new HashSet<>(times(merged.instances)));
        assertEquals(4, merged.instances.size());
        assertEquals("2026-12-16T06:00:00Z", merged.issuedTime);

        Instances national = new Instances();
        // The expected 5 is all three past instances, including the old one these loaders are not
        // told to exclude, plus both forecast instances.
        new NationalFutureProductInstancesLoader(new TileProductInstancesLoader("PAST", CONFIG, 10, 0),
                new TileProductInstancesLoader("FCST", CONFIG, 10, 0)).requestProductInstances(national);
        assertEquals(5, national.await().instances.size());
        assertEquals("2026-12-16T06:00:00Z", national.issuedTime);

        PastAndFutureProductWMSLoader wms = new PastAndFutureProductWMSLoader("PAST", "FCST", CONFIG);
        MapHelper.WMSMapRect rect = new MapHelper.WMSMapRect(new LatLng(40, -90), new LatLng(30, -100), 64, 32);
        // Past and forecast instances both go through one WMS loader, which has to request each
        // one from its own product.
        for (ProductInstance instance : merged.instances) {
            byte[] frame = wms.requestWMSFrame(rect, instance, merged.issuedTime);
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // inJustDecodeBounds reads only the image size without allocating pixels, which is
            // enough to check the width of 64. The instance time labels a failure.
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(frame, 0, frame.length, bounds);
            assertEquals(instance.time, 64, bounds.outWidth);
        }
    }

    static JSONObject condition(double temperature) throws Exception {
        return new JSONObject().put("temperature", new JSONObject().put("value", temperature).put("units", "F"))
                .put("weather_code", new JSONObject().put("value", "2").put("text", "Partly Cloudy"));
    }

    /**
     * The reference holds the pin data or "no data", so await stops on either callback.
     */
    static Object pin(LatLng at) throws InterruptedException {
        AtomicReference<Object> out = new AtomicReference<>();
        new MetarPinLoader().getMetarPinData(at, new MetarPinContract.LoadMetarPinDataCallback() {
            @Override
            public void onMetarPinDataLoaded(MetarPinData data) {
                out.set(data);
            }

            @Override
            public void onDataNotAvailable() {
                out.set("no data");
            }
        });
        await(() -> out.get() != null);
        return out.get();
    }

    @Test
    public void metarPinJoinsConditionAlertsAndPlaceAndFallsBackToTheCoordinate() throws Exception {
        // Only the station at 35, -97 has a place nearby, 0.01 degrees away. It also lies inside
        // the warning polygon, which spans longitudes -98 to -96 and latitudes 34 to 36.
        velocity.addStation(35.0, -97.0, condition(61)).addStation(40.0, -100.0, condition(44));
        velocity.addPlace("Norman, Oklahoma", "Norman", 35.01, -97.0);
        velocity.addAlertPolygon("Severe Thunderstorm Warning", new JSONArray("[[-98,34],[-96,34],[-96,36],[-98,36]]"));

        MetarPinData norman = (MetarPinData) pin(new LatLng(35.0, -97.0));
        assertEquals("Norman, Oklahoma", norman.getPlacemark().fullName);
        assertEquals(61, norman.getCondition().temperature.getSourceValue(), 0);
        assertEquals("Severe Thunderstorm Warning", norman.getAlerts().get(0).type);

        MetarPinData plains = (MetarPinData) pin(new LatLng(40.0, -100.0));
        // Without a nearby place, the placemark has no name but still carries the queried
        // coordinate.
        assertNull(plains.getPlacemark().fullName);
        assertEquals(new LatLng(40.0, -100.0), plains.getPlacemark().coordinate);
        assertTrue(plains.getAlerts().isEmpty());

        assertEquals("no data", pin(new LatLng(0, 0)));
    }

    @Test
    public void strikesAreThoseOfTheRegionAndWindowAndOnlyTheNewestRequestAnswers() throws Exception {
        // Three strikes: intensity 12 in the region 5 minutes ago, 9 at latitude 45 outside it,
        // and -8 in the region 40 minutes ago.
        velocity.addStrike(at(-5), 35.5, -97.5, 12).addStrike(at(-5), 45.0, -97.5, 9).addStrike(at(-40), 35.5, -97.5, -8);
        VisibleRegion region = new VisibleRegion(new LatLng(35, -98), new LatLng(35, -97), new LatLng(36, -98),
                new LatLng(36, -97), new LatLngBounds(new LatLng(35, -98), new LatLng(36, -97)));
        List<List<LightningStrike>> answers = new ArrayList<>();
        LightningStrikesContract.LoadLightningStrikesCallback callback = new LightningStrikesContract.LoadLightningStrikesCallback() {
            @Override
            public void onLightningStrikesLoaded(List<LightningStrike> lightningStrikes) {
                answers.add(lightningStrikes);
            }

            @Override
            public void onDataNotAvailable() {
            }
        };
        LightningStrikesLoader loader = new LightningStrikesLoader();
        ZonedDateTime now = ZonedDateTime.now();
        loader.getLightningStrikes(region, now.minusMinutes(60), now, callback);
        // The 60-minute request would also return the -8 strike. This second, 15-minute request
        // replaces it, so one answer holding only the intensity-12 strike is expected.
        loader.getLightningStrikes(region, now.minusMinutes(15), now, callback);
        await(() -> !answers.isEmpty());
        // The pause and the extra await pass give a late answer to the first request time to
        // arrive before the count is checked.
        Thread.sleep(200);
        await(() -> true);
        assertEquals(1, answers.size());
        assertEquals(1, answers.get(0).size());
        assertEquals(12, answers.get(0).get(0).intensity, 0);
        assertEquals(new LatLng(35.5, -97.5), answers.get(0).get(0).coordinate);
    }

    static NexradState state(String station) throws InterruptedException {
        AtomicReference<NexradState> out = new AtomicReference<>();
        // The station name plus "-BREF" with configuration "1" matches the seeded products, and
        // the reference's setter serves as the callback.
        new NexradLoader().getNexradStationState(station, "BREF", "1", out::set);
        await(() -> out.get() != null);
        return out.get();
    }

    @Test
    public void nexradStationIsSelectedOnlyWhileItsNewestInstanceIsTenMinutesOldOrLess() throws Exception {
        // KTLX's newest instance is 4 minutes old, so it is selected even though an older one
        // exists. KFWS's only instance is 25 minutes old, and KXXX has none.
        velocity.addInstance("KTLX-BREF", "1", at(-15)).addInstance("KTLX-BREF", "1", at(-4));
        velocity.addInstance("KFWS-BREF", "1", at(-25));
        assertEquals(NexradState.SELECTED, state("KTLX"));
        assertEquals(NexradState.UNAVAILABLE, state("KFWS"));
        assertEquals(NexradState.UNAVAILABLE, state("KXXX"));
    }

    static Object vectors(String timestamp) throws InterruptedException {
        AtomicReference<Object> out = new AtomicReference<>();
        new NWSStormVectorsLoader().getStormVectors(timestamp, new StormVectorsLayerContract.LoadStormVectorsCallback() {
            @Override
            public void onStormVectorsLoaded(StormVectorArray stormVectors) {
                out.set(stormVectors);
            }

            @Override
            public void onDataNotAvailable() {
                out.set("no data");
            }
        });
        await(() -> out.get() != null);
        return out.get();
    }

    @Test
    public void stormVectorsAreTheLatestSetOrTheSetOfTheGivenTime() throws Exception {
        velocity.putStormVectors("2026-12-16T09:00:00Z", new JSONArray("[{\"coordinates\":[-97,35],\"direction\":240,\"speed\":30}]"));
        velocity.putStormVectors("2026-12-16T09:10:00Z", new JSONArray(
                "[{\"coordinates\":[-97,35.1],\"direction\":245,\"speed\":32},{\"coordinates\":[-96,34],\"direction\":250,\"speed\":25}]"));
        // A null timestamp asks for the latest set, which has two vectors, the first at 245
        // degrees and speed 32.
        StormVectorArray latest = (StormVectorArray) vectors(null);
        assertEquals(2, latest.size());
        assertArrayEquals(new double[]{245, 32}, new double[]{latest.get(0).direction, latest.get(0).speed}, 0);
        // The earlier timestamp returns its single vector, and a timestamp with no set returns no
        // data.
        assertEquals(1, ((StormVectorArray) vectors("2026-12-16T09:00:00Z")).size());
        assertEquals("no data", vectors("2026-12-16T08:00:00Z"));
    }
}
