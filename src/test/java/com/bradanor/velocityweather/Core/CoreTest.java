/*
 * Seeds the inherited velocity stub with radars, tropical reports, stations and alert polygons,
 * then calls the SDK's API and loader classes and checks what they return. Results come back
 * either through deliver or through callbacks that await waits for while the main looper runs. The
 * tests cover request signing with the configured key and secret and the merging of tropical feeds
 * into one cyclone per storm. They also cover METAR station fallback, and that loader callbacks
 * run on the main looper and stop after cancel.
 */
package com.bradanor.velocityweather.Core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bradanor.velocityweather.Core.Methods.APITropical;
import com.bradanor.velocityweather.Core.Methods.METARHelper;
import com.bradanor.velocityweather.Core.Models.NWS.AlertPolygonArray;
import com.bradanor.velocityweather.Core.Models.Observation.Condition;
import com.bradanor.velocityweather.Core.Models.Tropical.HurricaneHunterArray;
import com.bradanor.velocityweather.Core.Models.Tropical.SpaghettiPlotArray;
import com.bradanor.velocityweather.Core.Models.Tropical.TropicalCyclone;
import com.bradanor.velocityweather.Core.Models.Tropical.TropicalCycloneArray;
import com.bradanor.velocityweather.Core.Models.Tropical.TropicalCyclonePoint;
import com.bradanor.velocityweather.Core.Models.Tropical.TropicalHistoryArray;
import com.bradanor.velocityweather.Map.Layers.NWSAlertPolygons.AlertPolygonsContract;
import com.bradanor.velocityweather.Map.Layers.NWSAlertPolygons.AlertPolygonsLoader;
import com.bradanor.velocityweather.Map.Layers.Nexrad.NexradLoader;
import com.bradanor.velocityweather.Core.Models.Miscellaneous.RadarArray;
import com.bradanor.velocityweather.VelocityServerTest;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

public class CoreTest extends VelocityServerTest {

    @Test
    public void requestsAreSignedWithTheConfiguredKeyAndRefusedUnderAnotherSecret() throws Exception {
        velocity.addRadar("KTLX", 35.33, -97.28);

        RadarArray radars = new NexradLoader().getNexradRadars();
        assertEquals(1, radars.size());
        assertEquals("KTLX", radars.get(0).identifier);
        // The longitude is a double, so it is compared within a 1e-9 tolerance.
        assertEquals(-97.28, radars.get(0).coordinate.longitude, 1e-9);

        // Same key with a different secret: the loader is expected to turn the refused requests
        // into an empty array rather than throw.
        SDKConfiguration.setSharedAccessKeyAndSecret("test-key", "other-secret");
        assertTrue(new NexradLoader().getNexradRadars().isEmpty());
        // An empty key is rejected, and the secret set just above stays in place, so a failed call
        // changes nothing.
        assertThrows(IllegalArgumentException.class, () -> SDKConfiguration.setSharedAccessKeyAndSecret("", "secret"));
        assertEquals("other-secret", SDKConfiguration.getSharedAccessKeySecret());
    }

    /**
     * Coordinates are in longitude, latitude order, and the gust is 15 above the sustained wind,
     * so wind 80 gives the gust of 95 checked below.
     */
    static JSONObject point(double lon, double lat, String time, int wind) throws Exception {
        return new JSONObject().put("coordinates", new JSONArray().put(lon).put(lat)).put("time", time)
                .put("wind", new JSONObject().put("max_sustained", wind).put("gust", wind + 15).put("units", "mph")
                        .put("classification", new JSONObject().put("value", "H1").put("text", "Hurricane 1")));
    }

    /**
     * Pairs a flat lon, lat list. An odd-length input reads lonLat[i + 1] past the end and throws.
     */
    static JSONArray track(double... lonLat) throws Exception {
        JSONArray points = new JSONArray();
        for (int i = 0; i < lonLat.length; i += 2) {
            points.put(new JSONArray().put(lonLat[i]).put(lonLat[i + 1]));
        }
        return points;
    }

    @Test
    public void tropicalReportsAreParsedAndConesAndHistoriesMergeIntoOneCyclonePerStorm() throws Exception {
        velocity.addTropical("cone_forecast", "us", new JSONObject().put("name", "ALPHA").put("issuetime", at(-60))
                .put("cone", track(-80, 25, -79, 27, -81, 27)));
        // The second ALPHA point has "not a time", and the history is expected to keep only the
        // first point. An unparsable time drops that point and not the whole report.
        velocity.addTropical("tropical_history", "us", new JSONObject().put("name", "ALPHA").put("issuetime", at(-60))
                .put("points", new JSONArray().put(point(-80.2, 25.8, at(-180), 80)).put(point(-80, 26, "not a time", 85))));
        // BETA comes only from the atlantic feed and has no cone, so the combined call must still
        // merge it into a cyclone.
        velocity.addTropical("tropical_history", "atlantic", new JSONObject().put("name", "BETA").put("issuetime", at(-60))
                .put("points", new JSONArray().put(point(-40, 15, at(-120), 45))));
        velocity.addTropical("hurricane_hunter", "us", new JSONObject().put("name", "ALPHA").put("time", at(-30))
                .put("coordinates", new JSONArray().put(-80.1).put(25.9)));
        velocity.addTropical("spaghetti_plot", "us", new JSONObject().put("name", "ALPHA").put("model", "GFS")
                .put("track", track(-80, 26, -82, 28)));
        APITropical tropical = new APITropical();

        TropicalHistoryArray histories = (TropicalHistoryArray) deliver(tropical.getUSTropicalHistories(24));
        assertEquals(1, histories.size());
        assertEquals(1, histories.get(0).points.size());
        TropicalCyclonePoint first = histories.get(0).points.get(0);
        // LatLng takes latitude first, so the JSON pair (-80.2, 25.8) becomes (25.8, -80.2).
        assertEquals(new LatLng(25.8, -80.2), first.coordinate);
        assertEquals(80, first.windMaxSustained.getSourceValue(), 0);
        assertEquals(95, first.windGust.getSourceValue(), 0);
        assertEquals("Hurricane 1", first.classificationText);

        TropicalCycloneArray us = (TropicalCycloneArray) deliver(tropical.getUSTropicalCyclones(24));
        assertEquals(1, us.size());
        // The US call joins ALPHA's three-point cone and its history into one cyclone.
        assertEquals(3, us.get(0).cone.cone.size());
        assertEquals("ALPHA", us.get(0).history.name);

        TropicalCycloneArray all = (TropicalCycloneArray) deliver(tropical.getTropicalCyclones(24));
        assertEquals(2, all.size());
        // The order of the two storms is not asserted, so BETA is picked by name.
        TropicalCyclone beta = all.get(0).name.equals("BETA") ? all.get(0) : all.get(1);
        assertNull(beta.cone);
        assertEquals(new LatLng(15, -40), beta.history.points.get(0).coordinate);

        HurricaneHunterArray hunters = (HurricaneHunterArray) deliver(tropical.getHurricaneHunters(24));
        assertEquals(new LatLng(25.9, -80.1), hunters.get(0).coordinate);
        SpaghettiPlotArray plots = (SpaghettiPlotArray) deliver(tropical.getUSSpaghettiPlots(24));
        assertEquals("GFS", plots.get(0).model);
        assertEquals(new LatLng(28, -82), plots.get(0).track.get(1));

        // The negative count is rejected when the call is made, before any request runs.
        assertThrows(IllegalArgumentException.class, () -> tropical.getTropicalCones(-1));
    }

    static JSONObject condition(double temperature, String code, String text) throws Exception {
        return new JSONObject().put("temperature", new JSONObject().put("value", temperature).put("units", "F"))
                .put("weather_code", new JSONObject().put("value", code).put("text", text));
    }

    /**
     * The reference ends up holding either a Condition or an Error, so await stops on whichever
     * callback fires.
     */
    static Object metar(LatLng at) throws InterruptedException {
        AtomicReference<Object> out = new AtomicReference<>();
        METARHelper.getMETAR(at).executeAsync(new APICallback() {
            @Override
            public void onResponse(Object result) {
                out.set(result);
            }

            @Override
            public void onError(Error error) {
                out.set(error);
            }
        });
        await(() -> out.get() != null);
        return out.get();
    }

    @Test
    public void metarFallsBackToANearbyValidStationThenToTheIncompleteResultThenToAnError() throws Exception {
        // The station at the query point has an empty weather code. The one 0.55 degrees of
        // latitude north (about 61 km) is complete. The station at 40, -100 is incomplete and has
        // no neighbour.
        velocity.addStation(35.0, -97.0, condition(51, "", ""));
        velocity.addStation(35.55, -97.0, condition(48, "10", "Cloudy"));
        velocity.addStation(40.0, -100.0, condition(30, "", ""));

        // The incomplete station at the exact point is passed over for the complete nearby one, so
        // 48 and Cloudy come back instead of 51.
        Condition nearby = (Condition) metar(new LatLng(35.0, -97.0));
        assertEquals(48, nearby.temperature.getSourceValue(), 0);
        assertEquals("Cloudy", nearby.weatherCodeText);

        // With no complete station nearby, the incomplete reading of 30 is returned instead of an
        // error.
        Condition incomplete = (Condition) metar(new LatLng(40.0, -100.0));
        assertEquals(30, incomplete.temperature.getSourceValue(), 0);

        assertEquals("parser has returned null", ((Error) metar(new LatLng(0, 0))).getMessage());
    }

    @Test
    public void aUIThreadCallbackRunsOnTheMainLooperAndACancelledRequestDeliversNothing() throws Exception {
        velocity.addAlertPolygon("Tornado Warning", track(-98, 35, -96, 35, -96, 36, -98, 36));
        AtomicReference<Looper> looper = new AtomicReference<>();
        AtomicReference<AlertPolygonArray> polygons = new AtomicReference<>();
        AlertPolygonsLoader loader = new AlertPolygonsLoader();
        loader.getAlertPolygons(new AlertPolygonsContract.LoadAlertPolygonsCallback() {
            @Override
            public void onAlertPolygonsLoaded(AlertPolygonArray alertPolygons) {
                // Records the looper of the thread running the callback, so the test can check
                // below that it is the main looper.
                looper.set(Looper.myLooper());
                polygons.set(alertPolygons);
            }

            @Override
            public void onDataNotAvailable() {
            }
        });
        await(() -> polygons.get() != null);
        assertSame(Looper.getMainLooper(), looper.get());
        assertEquals("Tornado Warning", polygons.get().get(0).type);
        // The third corner, (-96, 36) in the JSON, comes back as LatLng(36, -96).
        assertEquals(new LatLng(36, -96), polygons.get().get(0).points.get(2));

        // Cleared so that any delivery to the cancelled request's callback can be seen.
        polygons.set(null);
        AtomicReference<Boolean> noData = new AtomicReference<>(false);
        loader.getAlertPolygons(new AlertPolygonsContract.LoadAlertPolygonsCallback() {
            @Override
            public void onAlertPolygonsLoaded(AlertPolygonArray alertPolygons) {
                polygons.set(alertPolygons);
            }

            @Override
            public void onDataNotAvailable() {
                noData.set(true);
            }
        });
        loader.cancel();
        // Waiting on the same alerts request, then sleeping and idling the main looper, gives the
        // cancelled request time to answer. It also lets any callback it posted run before the
        // checks.
        deliver(VelocityWeatherAPI.nwsAlerts().getPolyAlerts());
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(polygons.get());
        assertFalse(noData.get());
    }
}
