/*
 * Robolectric tests that mount a WeatherMapbox fragment and drive it against the fake Velocity
 * server inherited from VelocityServerTest. Each test starts from openMap, which waits for the map
 * to load and centres it over Oklahoma, and ends in clearMap. The helpers read layer and source
 * ids from the current style and look through the HTTP requests the map recorded, so each
 * assertion can check both what the style holds and what went over the wire. The tests cover
 * request signing, light and dark styles, ordering within layer bands, tile, past/future,
 * lightning, alert and pin layers, and the animation with its control bar.
 */
package com.bradanor.velocityweather.Mapbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bradanor.velocityweather.Core.Models.PointQuery.PointQuery;
import com.bradanor.velocityweather.Map.Layers.MetarPin.MetarPinData;
import com.bradanor.velocityweather.Map.PointQuery.PointQueryContract;
import com.bradanor.velocityweather.Mapbox.Layers.LightningStrikes.LightningStrikesLayer;
import com.bradanor.velocityweather.Mapbox.Layers.LightningStrikes.LightningStrikesLayerOptions;
import com.bradanor.velocityweather.Mapbox.Layers.MetarPin.MetarPinLayer;
import com.bradanor.velocityweather.Mapbox.Layers.NWSAlertPolygons.AlertPolygonsLayer;
import com.bradanor.velocityweather.Mapbox.Layers.NWSAlertPolygons.AlertPolygonsLayerOptions;
import com.bradanor.velocityweather.Mapbox.Layers.PastAndFutureTileProductLayer.PastAndFutureTileProductLayer;
import com.bradanor.velocityweather.Mapbox.Layers.PastAndFutureTileProductLayer.PastAndFutureTileProductLayerOptions;
import com.bradanor.velocityweather.Mapbox.Layers.TileProductLayer.TileProductLayer;
import com.bradanor.velocityweather.Mapbox.Layers.TileProductLayer.TileProductLayerOptions;
import com.bradanor.velocityweather.UI.Animation.AnimationBarView;
import com.bradanor.velocityweather.VelocityServerTest;
import com.mapbox.geojson.Feature;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.module.http.HttpRequestUtil;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.Property;
import com.mapbox.mapboxsdk.style.layers.RasterLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.ImageSource;
import com.mapbox.mapboxsdk.style.sources.Source;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.charset.StandardCharsets;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Request;

public class WeatherMapboxTest extends VelocityServerTest {
    /**
     * Product config shared by every fixture instance and by tileOptions, so the tile URLs the
     * tests look for contain the same config segment that was registered.
     */
    static final String CONFIG = "Standard-Mercator";
    FragmentActivity activity;
    WeatherMapbox map;

    @Before
    public void openMap() throws Exception {
        // Cleared first so that sent() only matches requests made by this test, not by a previous
        // one in the same process.
        HttpRequestUtil.getSentRequests().clear();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WeatherMapboxFragment fragment = new WeatherMapboxFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        AtomicReference<WeatherMapbox> loaded = new AtomicReference<>();
        // The map arrives through a callback, so it is parked in an AtomicReference and polled by
        // await until it is set.
        fragment.getWeatherMapAsync(loaded::set);
        await(() -> loaded.get() != null);
        map = loaded.get();
        map.moveCamera(new LatLng(35.5, -97.5), 6);
        // Draining the main looper runs the work the camera move posts, so the tests see a settled
        // map before they read the style.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stops what the map's layers still load, so it can't run into the next test. */
    @After
    public void clearMap() {
        map.clear();
    }

    /**
     * Fetched on each call because setMapType swaps in a new Style; a reference kept from earlier
     * would point at the discarded style.
     */
    Style style() {
        return map.getMap().getStyle();
    }

    /**
     * Ids come in the style's stacking order, lowest first, so the tests read "index + 1" as
     * "drawn directly above".
     */
    List<String> layerIds() {
        List<String> ids = new ArrayList<>();
        for (Layer layer : style().getLayers()) {
            ids.add(layer.getId());
        }
        return ids;
    }

    /**
     * Matches by substring, so layers or sources whose ids only contain a known fragment (such as
     * the alert polygons) can be counted without knowing the full id.
     */
    List<String> sourceIds(String containing) {
        List<String> ids = new ArrayList<>();
        for (Source source : style().getSources()) {
            if (source.getId().contains(containing)) {
                ids.add(source.getId());
            }
        }
        return ids;
    }

    /**
     * Returns the first recorded request whose URL begins with the prefix, so callers can ignore
     * query parameters. It throws rather than returning null, so a failure names the URL that was
     * expected.
     */
    Request sent(String url) {
        for (Request request : HttpRequestUtil.getSentRequests()) {
            if (request.url().toString().startsWith(url)) {
                return request;
            }
        }
        throw new AssertionError("not sent: " + url);
    }

    /**
     * Recomputes the signature from the timestamp header the request carries, so the test does not
     * depend on the clock. The HMAC-SHA1 input is "<key>:<ts>", so a ts header of 42 signs
     * "test-key:42". The result is Base64 that is URL-safe, unwrapped and unpadded, and it must
     * equal the signature header exactly.
     */
    static void assertSigned(Request request) throws Exception {
        long ts = Long.parseLong(request.header("x-vw-ts"));
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec("test-secret".getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        String sig = Base64.encodeToString(mac.doFinal(("test-key:" + ts).getBytes(StandardCharsets.UTF_8)),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        assertEquals("test-key", request.header("x-vw-key"));
        assertEquals(sig, request.header("x-vw-sig"));
    }

    /**
     * Builds the tile options most tests use for a product under CONFIG. Only the product code and
     * the animated flag vary between callers.
     */
    static TileProductLayerOptions tileOptions(String code, boolean animated) {
        TileProductLayerOptions options = new TileProductLayerOptions();
        options.productCode = code;
        options.productConfig = CONFIG;
        options.productTimestep = 10;
        options.animated = animated;
        return options;
    }

    @Test
    public void styleRequestsAndTilesOfItsHostsAreSignedAndTheStyleSwitchesBetweenLightAndDark() throws Exception {
        // The map opens on the light style, and its helper band layers and info-window layer are
        // already in place.
        assertEquals(WeatherMapbox.BARON_MAPBOX_LIGHT_STYLE_URL, style().getUri());
        assertTrue(layerIds().containsAll(List.of("filledData", "lineData", "pointData", WeatherMapbox.INFO_WINDOW_LAYER_ID)));
        assertSigned(sent(WeatherMapbox.BARON_MAPBOX_LIGHT_STYLE_URL));
        // A tile on a signed host gets the same headers as the style, while the next line shows
        // that a request to any other host carries no key header.
        assertSigned(HttpRequestUtil.request("https://tiles.example/v1/radar/6/14/25.png").request());
        assertNull(HttpRequestUtil.request("https://elsewhere.example/a.png").request().header("x-vw-key"));

        // Added only to show that a style switch does not carry user layers over.
        map.addLayer(new RasterLayer("kept", "nowhere"), MapboxLayerType.FilledData, 0.5f);
        map.setMapType(WeatherMapbox.MAP_TYPE_DARK);
        // The style change completes on posted work, so the looper is drained before the new style
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WeatherMapbox.MAP_TYPE_DARK, map.getMapType());
        assertEquals(WeatherMapbox.BARON_MAPBOX_DARK_STYLE_URL, style().getUri());
        assertSigned(sent(WeatherMapbox.BARON_MAPBOX_DARK_STYLE_URL));
        // the new style is set up afresh: the helper bands, none of the old style's layers
        assertTrue(layerIds().containsAll(List.of("filledData", "lineData", "pointData", WeatherMapbox.INFO_WINDOW_LAYER_ID)));
        assertFalse(layerIds().contains("kept"));

        map.setMapType(WeatherMapbox.MAP_TYPE_LIGHT);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WeatherMapbox.BARON_MAPBOX_LIGHT_STYLE_URL, style().getUri());
    }

    @Test
    public void styleLayersStayInWeightOrderWithinTheirBand() {
        // Within one band, layers are stacked by weight above the band's anchor layer regardless
        // of the order they were added: 0.5, 0.2, 0.8 end up as f2, f5, f8.
        map.addLayer(new RasterLayer("f5", "s"), MapboxLayerType.FilledData, 0.5f);
        map.addLayer(new RasterLayer("f2", "s"), MapboxLayerType.FilledData, 0.2f);
        map.addLayer(new RasterLayer("f8", "s"), MapboxLayerType.FilledData, 0.8f);
        map.addLayer(new RasterLayer("p3", "s"), MapboxLayerType.PointData, 0.3f);
        // Re-adding an id that already exists leaves the first placement in force; the expected
        // list still has f5 between f2 and f8, not above f8 at weight 0.9.
        map.addLayer(new RasterLayer("f5", "s"), MapboxLayerType.FilledData, 0.9f);
        List<String> ids = layerIds();
        int anchor = ids.indexOf("filledData");
        // The band's anchor layer comes first, and its layers are stacked above it.
        assertEquals(List.of("filledData", "f2", "f5", "f8"), ids.subList(anchor, anchor + 4));
        assertEquals(ids.indexOf("pointData") + 1, ids.indexOf("p3"));

        map.removeLayer(style().getLayer("f5"), MapboxLayerType.FilledData);
        map.addLayer(new RasterLayer("f6", "s"), MapboxLayerType.FilledData, 0.6f);
        ids = layerIds();
        assertFalse(ids.contains("f5"));
        // The same anchor index is reused because nothing below the FilledData band changed; f6 at
        // weight 0.6 takes the slot f5 left, between 0.2 and 0.8.
        assertEquals(List.of("filledData", "f2", "f6", "f8"), ids.subList(anchor, anchor + 4));

        // A negative weight places the layer below the band's anchor instead of above it.
        map.addLayer(new RasterLayer("under", "s"), MapboxLayerType.FilledData, -0.5f);
        ids = layerIds();
        assertEquals(ids.indexOf("filledData") - 1, ids.indexOf("under"));
    }

    @Test
    public void tileLayersAreAddedAndRemovedByClassAndShowTheNewestInstance() throws Exception {
        String newest = at(-5);
        velocity.addInstance("RADAR", CONFIG, at(-15)).addInstance("RADAR", CONFIG, newest);
        // a layer that can't load from the options given is not added
        assertNull(map.addLayer(TileProductLayer.class, new MapboxLayerOptions()));
        TileProductLayer layer = map.addLayer(TileProductLayer.class, tileOptions("RADAR", false));
        assertEquals(List.of(layer), map.getLayersByType(TileProductLayer.class));
        await(() -> style().getLayer("tile_layer_RADAR") != null);
        assertNotNull(style().getSource("tile_source_RADAR"));
        // Instance times contain a '+' offset, which appears percent-encoded in the URL path.
        // Matching the newest instance shows the older one is not used.
        Request tile = sent(server.baseUrl() + "/velocity/tms/1.0.0/RADAR+" + CONFIG + "+" + newest.replace("+", "%2B"));
        assertEquals("test-key", tile.url().queryParameter("key"));
        AtomicReference<Object> query = new AtomicReference<>();
        // The point value sits at the map centre, while the query position is 0.01° away. The
        // callback still gets 42, so the query resolves to the registered point rather than
        // needing an exact position.
        velocity.addPointValues("RADAR", CONFIG, newest, 35.5, -97.5, new JSONObject().put("dbz", 42));
        layer.getPointQuery(new LatLng(35.51, -97.49), new PointQueryContract.Callback() {
            @Override
            public void onPointQueryLoaded(PointQuery pointQuery) {
                query.set(((JSONObject) pointQuery.data).optInt("dbz"));
            }

            @Override
            public void onDataNotAvailable() {
                query.set("none");
            }
        });
        await(() -> query.get() != null);
        assertEquals(42, query.get());

        // The effective raster opacity combines the layer's own value with the map-wide factor. A
        // factor of 1.6 does not lift it past the layer's 0.5, and a factor of 0.5 gives 0.5 × 0.5
        // = 0.25.
        layer.setOpacity(0.5f);
        map.setLayersOpacity(1.6f);
        assertEquals(0.5f, ((RasterLayer) style().getLayer("tile_layer_RADAR")).getRasterOpacity().getValue(), 0);
        map.setLayersOpacity(0.5f);
        assertEquals(0.25f, ((RasterLayer) style().getLayer("tile_layer_RADAR")).getRasterOpacity().getValue(), 0);

        // Removing by class takes the style layer and its source with it, not just the map's own
        // bookkeeping.
        map.removeLayersByType(TileProductLayer.class);
        assertTrue(map.getLayersByType(TileProductLayer.class).isEmpty());
        assertNull(style().getLayer("tile_layer_RADAR"));
        assertNull(style().getSource("tile_source_RADAR"));
    }

    @Test
    public void aProductWithNoInstanceYoungEnoughShowsNoTiles() throws Exception {
        velocity.addInstance("OLD", CONFIG, at(-120)).addInstance("RADAR", CONFIG, at(-5));
        TileProductLayerOptions old = tileOptions("OLD", false);
        // OLD's only instance is older than this maximum age allows, so the layer should find
        // nothing to show.
        old.maxAge = 3600;
        map.addLayer(TileProductLayer.class, old);
        map.addLayer(TileProductLayer.class, tileOptions("RADAR", false));
        // The extra second after RADAR appears gives OLD time to have loaded too. Without it, the
        // null checks below could pass only because OLD had not loaded yet.
        long settled = System.currentTimeMillis() + 1000;
        await(() -> style().getLayer("tile_layer_RADAR") != null && System.currentTimeMillis() > settled);
        assertNull(style().getLayer("tile_layer_OLD"));
        assertNull(style().getSource("tile_source_OLD"));
    }

    @Test
    public void pastAndFutureLayerShowsTheNewestPastInstance() throws Exception {
        String newestPast = at(-10);
        // The future product's instance is ahead of now, so the past layer must pick the newest
        // past instance, not the overall newest.
        velocity.addInstance("RADAR", CONFIG, at(-20)).addInstance("RADAR", CONFIG, newestPast)
                .addInstance("FCST", CONFIG, at(20));
        PastAndFutureTileProductLayerOptions options = new PastAndFutureTileProductLayerOptions();
        options.pastLayerOptions = tileOptions("RADAR", true);
        options.futureLayerOptions = tileOptions("FCST", true);
        map.addLayer(PastAndFutureTileProductLayer.class, options);
        await(() -> style().getLayer("tile_layer_RADAR") != null);
        sent(server.baseUrl() + "/velocity/tms/1.0.0/RADAR+" + CONFIG + "+" + newestPast.replace("+", "%2B"));
    }

    @Test
    public void animationPlaysFramesOverTheTilesAndStopRestoresThem() throws Exception {
        ZonedDateTime now = ZonedDateTime.now();
        // Subtracting the current minute modulo 10 shifts the three instances onto ten-minute
        // marks: at minute 37 the offsets are -37, -27 and -17.
        for (int i = 3; i >= 1; i--) {
            velocity.addInstance("RADAR", CONFIG, at(-10 * i - now.getMinute() % 10));
        }
        map.addLayer(TileProductLayer.class, tileOptions("RADAR", true));
        await(() -> style().getLayer("tile_layer_RADAR") != null);
        List<Integer> progress = new ArrayList<>();
        map.setAnimationListener(new WeatherMapbox.AnimationListener() {
            @Override public void onAnimationStart(WeatherMapbox m) { }
            @Override public void onAnimationStop(WeatherMapbox m) { }
            @Override public void onAnimationLoadingStart(WeatherMapbox m) { }
            @Override public void onAnimationLoadingProgressChanged(WeatherMapbox m, int current, int total) { }
            @Override public void onAnimationLoadingFinish(WeatherMapbox m) { }

            @Override
            public void onAnimationProgressChanged(WeatherMapbox m, ZonedDateTime date, int p) {
                progress.add(p);
            }
        });

        assertTrue(map.startAnimation());
        // Playing swaps the static tiles for an image-source layer, so the test waits for that
        // layer to become visible and for at least one progress callback.
        await(() -> !progress.isEmpty() && style().getLayer("ID_ANIMATION_LAYER_ID") != null
                && Property.VISIBLE.equals(style().getLayer("ID_ANIMATION_LAYER_ID").getVisibility().getValue()));
        assertEquals(WeatherMapbox.PLAYING, map.getAnimationState());
        assertEquals(Property.NONE, style().getLayer("tile_layer_RADAR").getVisibility().getValue());
        ImageSource frames = style().getSourceAs("ID_ANIMATION_IMAGE_SRC");
        // A width greater than one shows the frame source holds a rendered frame, not a one-pixel
        // placeholder.
        assertTrue(frames.getImage().getWidth() > 1);

        // Stopping removes the animation layer and makes the tile layer visible again.
        map.stopAnimation();
        assertEquals(WeatherMapbox.STOPPED, map.getAnimationState());
        assertNull(style().getLayer("ID_ANIMATION_LAYER_ID"));
        assertEquals(Property.VISIBLE, style().getLayer("tile_layer_RADAR").getVisibility().getValue());
    }

    @Test
    public void animationBarPlaysPausesAndSeeksTheMapsAnimation() throws Exception {
        ZonedDateTime now = ZonedDateTime.now();
        for (int i = 3; i >= 1; i--) {
            velocity.addInstance("RADAR", CONFIG, at(-10 * i - now.getMinute() % 10));
        }
        map.addLayer(TileProductLayer.class, tileOptions("RADAR", true));
        await(() -> style().getLayer("tile_layer_RADAR") != null);
        AnimationBarView bar = new AnimationBarView(activity);
        bar.getAnimationBar().setWeatherMap(map);
        activity.addContentView(bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        // The bar's children are read by position: play button, slider, then time label.
        View play = bar.getChildAt(0);
        SeekBar slider = (SeekBar) bar.getChildAt(1);
        TextView time = (TextView) bar.getChildAt(2);

        play.performClick();
        assertEquals(WeatherMapbox.PLAYING, map.getAnimationState());
        assertTrue(play.isSelected());
        // A secondary progress of 100 marks the frames as fully loaded, and the label shows a
        // frame time.
        await(() -> time.getText().length() > 0 && slider.getSecondaryProgress() == 100);
        play.performClick();
        assertEquals(WeatherMapbox.PAUSED, map.getAnimationState());
        assertFalse(play.isSelected());

        // Calls the listener directly with fromUser true, as a drag would. The state stays PAUSED,
        // so seeking moves the position without resuming playback.
        shadowOf(slider).getOnSeekBarChangeListener().onProgressChanged(slider, 50, true);
        assertEquals(50, slider.getProgress());
        assertEquals(WeatherMapbox.PAUSED, map.getAnimationState());
    }

    @Test
    public void lightningAlertAndPinLayersPutTheirDataOnTheMap() throws Exception {
        // Of the three strikes, only the first is both recent and near the camera. The
        // 40-minute-old one drops out by age, and the one at (10, 50) is outside the view until
        // the camera moves there.
        velocity.addStrike(at(-5), 35.6, -97.4, -20).addStrike(at(-40), 35.6, -97.4, 10)
                .addStrike(at(-5), 10, 50, 10);
        // Both polygons are loaded even though the Flood Watch lies outside the view, as the count
        // of two alert sources below shows.
        velocity.addAlertPolygon("Tornado Warning", new JSONArray("[[-98,35],[-97,35],[-97,36],[-98,35]]"))
                .addAlertPolygon("Flood Watch", new JSONArray("[[-90,30],[-89,30],[-89,31],[-90,30]]"));
        velocity.addStation(35.5, -97.5, new JSONObject("{\"temperature\":{\"value\":68,\"units\":\"F\"},"
                + "\"weather_code\":{\"value\":\"SKC\",\"text\":\"Clear\"}}"));
        velocity.addPlace("Oklahoma City, OK", "Oklahoma City", 35.5, -97.5);

        LightningStrikesLayerOptions lightningOptions = new LightningStrikesLayerOptions();
        lightningOptions.layerType = MapboxLayerType.PointData;
        map.addLayer(LightningStrikesLayer.class, lightningOptions);
        AlertPolygonsLayerOptions alertOptions = new AlertPolygonsLayerOptions();
        alertOptions.layerType = MapboxLayerType.LineData;
        AlertPolygonsLayer alerts = map.addLayer(AlertPolygonsLayer.class, alertOptions);
        // The pin's placemark comes from addPlace and its alert from the Tornado Warning polygon,
        // which covers the pin's position.
        MetarPinLayer pin = map.addPinLayer(MetarPinLayer.class, new com.bradanor.velocityweather.Mapbox.MapboxLayerOptions());
        pin.setUseInfoWindow(true);
        AtomicReference<MetarPinData> shown = new AtomicReference<>();
        pin.setOnMetarPinShowListener(shown::set);
        pin.showMetarPin(new LatLng(35.5, -97.5));

        GeoJsonSource strikes = style().getSourceAs(LightningStrikesLayer.LIGHTNINGS_SOURCE_ID);
        await(() -> strikes.querySourceFeatures(null).size() == 1 && sourceIds("alerts_polygon").size() == 2
                && shown.get() != null);
        assertEquals(-20, strikes.querySourceFeatures(null).get(0)
                .getNumberProperty(LightningStrikesLayer.LIGHTNING_STRIKE_INTENSITY_PROPERTY).intValue());
        // The lightning layer sits directly above the PointData anchor, the band its options asked
        // for.
        assertEquals(layerIds().indexOf("pointData") + 1, layerIds().indexOf(LightningStrikesLayer.LIGHTNINGS_LAYER_ID));
        // once the camera settles elsewhere, the strikes in the new view replace the old ones
        map.moveCamera(new LatLng(10, 50), 6);
        await(() -> strikes.querySourceFeatures(null).size() == 1 && strikes.querySourceFeatures(null).get(0)
                .getNumberProperty(LightningStrikesLayer.LIGHTNING_STRIKE_INTENSITY_PROPERTY).intValue() == 10);

        // the polygons' black borders (weight z) lie under all their coloured lines (z + 0.1)
        List<String> ids = layerIds();
        // Above the LineData anchor come both polygons' border layers and then both line layers.
        // This shows every border is drawn beneath every coloured line, not just beneath its own.
        int band = ids.indexOf("lineData");
        List<String> lines = ids.subList(band + 3, band + 5);
        assertEquals(List.of(lines.get(0) + "_border", lines.get(1) + "_border"), ids.subList(band + 1, band + 3));
        assertEquals("#FFFF0000", ((LineLayer) style().getLayer(lines.get(0))).getLineColor().getValue());

        assertEquals("Oklahoma City", shown.get().getPlacemark().city);
        assertEquals("Tornado Warning", shown.get().getAlerts().get(0).type);
        assertEquals(new LatLng(35.5, -97.5), pin.getPosition());
        // The pin bitmap is registered as a style image keyed by the placemark's city.
        assertNotNull(style().getImage("METAR_PIN_BMP_Oklahoma City"));
        // The info window is a feature flagged as selected. After deselectMarkers, the same
        // feature reads as not selected.
        Feature window = ((GeoJsonSource) style().getSourceAs("INFO_WINDOW_SOURCE_ID")).querySourceFeatures(null).get(0);
        assertTrue(window.getBooleanProperty("selected"));
        map.deselectMarkers();
        assertFalse(window.getBooleanProperty("selected"));

        // Removing the alert layer drops all its sources and every layer whose id carries the
        // alert prefix, borders included.
        map.removeLayer(alerts);
        assertTrue(sourceIds("alerts_polygon").isEmpty());
        for (String id : layerIds()) {
            assertFalse(id, id.contains("alerts_polygon"));
        }
    }
}
