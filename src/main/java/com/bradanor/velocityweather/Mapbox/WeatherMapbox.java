package com.bradanor.velocityweather.Mapbox;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PointF;

import androidx.annotation.FloatRange;
import androidx.annotation.IntDef;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Client.Credential;
import com.bradanor.velocityweather.Core.Models.PointQuery.PointQuery;
import com.bradanor.velocityweather.Core.Models.ProductInstance;
import com.bradanor.velocityweather.Core.SDKConfiguration;
import com.bradanor.velocityweather.Map.Animation.Animation;
import com.bradanor.velocityweather.Map.Animation.AnimationController;
import com.bradanor.velocityweather.Map.Animation.AnimationControllerDataSource;
import com.bradanor.velocityweather.Map.Animation.AnimationControllerListener;
import com.bradanor.velocityweather.Map.Animation.DependedAnimation;
import com.bradanor.velocityweather.Map.PointQuery.WeatherMapPointQuery;
import com.bradanor.velocityweather.Utilities.Log;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Projection;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.module.http.HttpRequestUtil;
import com.mapbox.mapboxsdk.plugins.annotation.OnSymbolClickListener;
import com.mapbox.mapboxsdk.plugins.annotation.OnSymbolDragListener;
import com.mapbox.mapboxsdk.plugins.annotation.Symbol;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolManager;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.mapboxsdk.style.layers.FillLayer;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.security.SignatureException;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The entry point of the Mapbox SDK.
 */
public class WeatherMapbox implements AnimationControllerDataSource,
        AnimationControllerListener,
        MapboxMap.OnMapClickListener,
        MapboxMap.OnMapLongClickListener {

    public static final String BARON_MAPBOX_LIGHT_STYLE_URL = "https://maps-cdn.example/styles/light/style.json";
    public static final String BARON_MAPBOX_DARK_STYLE_URL = "https://maps-cdn.example/styles/dark/style.json";

    public static final int PLAYING = 0;
    public static final int PAUSED = 1;
    public static final int STOPPED = 2;

    public static final int MAP_TYPE_AUTO = 0;
    public static final int MAP_TYPE_LIGHT = 1;
    public static final int MAP_TYPE_DARK = 2;

    public static final String INFO_WINDOW_LAYER_ID = "INFO_WINDOW_LAYER_ID";
    private static final String INFO_WINDOW_SOURCE_ID = "INFO_WINDOW_SOURCE_ID";
    private static final String SYMBOL_ID = "symbol_id";
    private static final String LOCATION_PIN_FLAG = "LOCATION_PIN_FLAG";
    private static final String SELECTED = "selected";


    private SymbolManager symbolManager;
    private Context context;
    private final OkHttpClient httpClient;
    protected final MapboxMap map;
    protected final MapView mapView;
    private final OnWeatherMapLoadListener loadListener;
    private AnimationController animationController;

    private final List<MapboxLayer> layers = new ArrayList<>();
    private GeoJsonSource infoWindowSource;

    //LL Layers
    private Map<MapboxLayerType, List<LayerEntry>> layerEntries = new HashMap<>();

    private List<Feature> infoWindowFeatures = new ArrayList<>();
    private AnimationListener animationListener;
    private OnWeatherMapClickListener clickListener;
    private OnWeatherMapLongClickListener longClickListener;

    private float layersOpacity = 1f;
    @MapType
    private int mapType = MAP_TYPE_AUTO;

    private MapboxLayer pinLayer;

    public WeatherMapbox(@NonNull MapView mapView,
                         @NonNull MapboxMap mapboxMap,
                         @NonNull Context context,
                         @NonNull OnWeatherMapLoadListener onWeatherMapLoadListener) {
        this(mapView,
                mapboxMap,
                context,
                onWeatherMapLoadListener,
                getDefaultMapType(context));
    }

    /**
     * Initialise the map and its configuration.
     *
     * @param mapView                    Where the map is going to be displayed.
     * @param mapboxMap                  Mapbox map.
     * @param context                    Application context.
     * @param onWeatherMapLoadListener   will be triggered when it is safe to use the map.
     * @param initialMapType             map type used for the first style.
     */
    public WeatherMapbox(@NonNull MapView mapView,
                         @NonNull MapboxMap mapboxMap,
                         @NonNull Context context,
                         @NonNull OnWeatherMapLoadListener onWeatherMapLoadListener,
                         @MapType int initialMapType) {
        // mapView is stored without a null check, although the symbol manager created in initStyle
        // needs it.
        Preconditions.checkNotNull(mapboxMap, "map cannot be null");
        Preconditions.checkNotNull(context, "context cannot be null");
        this.map = mapboxMap;
        this.mapView = mapView;
        this.context = context;
        this.animationController = new AnimationController(this, this);
        new WeatherMapPointQuery();

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        Dispatcher dispatcher = new Dispatcher();
        // Raises OkHttp's per-host limit from its default of 5, so up to 20 tile and style
        // requests to one host can run at once.
        dispatcher.setMaxRequestsPerHost(20);
        httpClient = clientBuilder.dispatcher(dispatcher)
                .addNetworkInterceptor(chain -> {

                    Request request = chain.request();

                    String host = request.url().host();

                    // A signature is built for every request, even those to hosts that are not
                    // signed, so the timestamp is fresh each time.
                    Credential credential = new Credential();
                    Credential.BaronSignature signature;
                    try {
                        signature = credential.getBaronSignature(SDKConfiguration.getSharedAccessKey(),
                                SDKConfiguration.getSharedAccessKeySecret());
                    } catch (SignatureException e) {
                        // If signing fails, the request still goes out, only without the signed
                        // headers.
                        return chain.proceed(request);
                    }

                    //Add signed headers
                    if (host.equals("tiles.example")
                            || host.equals("maps-cdn.example")) {
                        return chain.proceed(request.newBuilder()
                                .header("x-vw-key", SDKConfiguration.getSharedAccessKey())
                                .header("x-vw-sig", signature.getSig())
                                .header("x-vw-ts", Long.toString(signature.getTs()))
                                .build());
                    }

                    //Other hosts are left unsigned
                    return chain.proceed(request);
                })
                .build();

        // Makes the Mapbox SDK send its own style and tile requests through this client, so they
        // pass the interceptor above.
        HttpRequestUtil.setOkHttpClient(httpClient);

        // Tilt, rotation and the compass are turned off, so the map stays flat and north-up.
        mapboxMap.getUiSettings().setTiltGesturesEnabled(false);
        mapboxMap.getUiSettings().setRotateGesturesEnabled(false);
        mapboxMap.getUiSettings().setCompassEnabled(false);

        // Each time the camera settles, any running animation stops and every layer gets the new
        // camera position and projection.
        mapboxMap.addOnCameraIdleListener(() -> {
            stopAnimation();
            notifyCameraChanged();
        });

        // Zoom is kept between 2 and 20.
        mapboxMap.setMinZoomPreference(2d);
        mapboxMap.setMaxZoomPreference(20d);

        mapboxMap.addOnMapClickListener(this);
        mapboxMap.addOnMapLongClickListener(this);
        this.loadListener = onWeatherMapLoadListener;

        mapType = initialMapType;
        // This listener runs only for the first style. Later style changes from setMapType call
        // initStyle alone, so onMapLoaded fires once.
        Style.OnStyleLoaded styleLoadedListener = style -> {
            initStyle(style);

            OnWeatherMapLoadListener loadListener = WeatherMapbox.this.loadListener;
            if (loadListener != null) {
                loadListener.onMapLoaded(WeatherMapbox.this);
            }
        };
        mapboxMap.setStyle(new Style.Builder().fromUri(getStyleUrl(initialMapType)), styleLoadedListener);
    }

    /**
     * Rebuilds the helper layers, the info-window source and layer, and the symbol manager on a
     * freshly loaded style. It must run after every setStyle, because a new style drops the
     * previous layers and sources.
     */
    private void initStyle(Style style) {
        //Support for LL layers
        Source helperSource = new GeoJsonSource("helper_source");

        FillLayer filledLayer = new FillLayer("filledData", helperSource.getId());
        FillLayer lineLayer = new FillLayer("lineData", helperSource.getId());
        FillLayer pointLayer = new FillLayer("pointData", helperSource.getId());

        Layer lakesLayer = style.getLayer("waterway-lakes");
        Layer waterOffsetLayer = style.getLayer("water-offset");

        if (lakesLayer != null) {
            // Filled data is drawn just below the lakes layer when the style has one, otherwise at
            // fixed index 17.
            style.addLayerBelow(filledLayer, "waterway-lakes");
        } else {
            style.addLayerAt(filledLayer, 17);
        }

        if (waterOffsetLayer != null) {
            // The water-offset layer is moved under the filled data, so filled data is drawn over
            // it.
            style.removeLayer(waterOffsetLayer);
            style.addLayerBelow(waterOffsetLayer, filledLayer.getId());
        }

        Layer annotationLayer = style.getLayer("com.mapbox.annotations.points");
        if (annotationLayer != null) {
            // Line and point data go below the annotation symbols, so markers stay on top.
            style.addLayerBelow(lineLayer, annotationLayer.getId());
            style.addLayerBelow(pointLayer, annotationLayer.getId());
        } else {
            // Without an annotation layer, line data goes just below the current top layer, and
            // point data right above it.
            style.addLayerAt(lineLayer, style.getLayers().size() - 1);
            style.addLayerAbove(pointLayer, lineLayer.getId());
        }

        // Keep references
        List<LayerEntry> filledDataLayerEntries = new ArrayList<>();
        // These weight-0 entries are the anchors that addLayer(Layer, MapboxLayerType, float)
        // stacks new layers above. A style reload puts new lists in the map, which drops any
        // entries added before.
        filledDataLayerEntries.add(new LayerEntry(filledLayer, MapboxLayerType.FilledData, 0));

        List<LayerEntry> lineDataLayerEntries = new ArrayList<>();
        lineDataLayerEntries.add(new LayerEntry(lineLayer, MapboxLayerType.LineData, 0));

        List<LayerEntry> pointDataLayerEntries = new ArrayList<>();
        pointDataLayerEntries.add(new LayerEntry(pointLayer, MapboxLayerType.PointData, 0));

        layerEntries.put(MapboxLayerType.FilledData, filledDataLayerEntries);
        layerEntries.put(MapboxLayerType.LineData, lineDataLayerEntries);
        layerEntries.put(MapboxLayerType.PointData, pointDataLayerEntries);

        //Symbols Manager
        infoWindowSource = new GeoJsonSource(INFO_WINDOW_SOURCE_ID);
        style.addSource(infoWindowSource);

        SymbolLayer pointLayerDest = new SymbolLayer(INFO_WINDOW_LAYER_ID, INFO_WINDOW_SOURCE_ID);
        pointLayerDest.setProperties(
                PropertyFactory.iconImage("{id}"),
                PropertyFactory.iconAnchor(Expression.switchCase(
                        Expression.toBool(Expression.get(LOCATION_PIN_FLAG)),
                        Expression.literal("bottom"),
                        Expression.literal("bottom-left"))),
                PropertyFactory.iconOffset(Expression.switchCase(
                        Expression.toBool(Expression.get(LOCATION_PIN_FLAG)),
                        Expression.literal(new Float[]{-5f, -30f}),
                        Expression.literal(new Float[]{-20f, -10f}))),
                PropertyFactory.iconAllowOverlap(true),
                PropertyFactory.iconIgnorePlacement(true)
        );
        // Only features whose "selected" property is true are drawn. Hiding an info window sets it
        // to false and keeps the feature in the source.
        pointLayerDest.setFilter(
                Expression.eq(Expression.get(SELECTED), true)
        );
        style.addLayer(pointLayerDest);

        // The symbol manager is tied to the info-window layer id.
        if (symbolManager != null) {
            symbolManager.onDestroy();
        }
        symbolManager = new SymbolManager(mapView, map, style, INFO_WINDOW_LAYER_ID);
        // set non-data-driven properties
        symbolManager.setIconAllowOverlap(true);
        symbolManager.setIconIgnorePlacement(true);

        // add click listeners
        symbolManager.addClickListener(new OnSymbolClickListener() {
            @Override
            public boolean onAnnotationClick(Symbol symbol) {
                // Every layer and the pin layer are told about the clicked symbol. Returning true
                // consumes the click.
                for (MapboxLayer layer : layers) {
                    layer.onSelectMarker(symbol);
                }
                if (pinLayer != null) {
                    pinLayer.onSelectMarker(symbol);
                }
                return true;
            }
        });

        // add drag listeners
        symbolManager.addDragListener(new OnSymbolDragListener() {
            @Override
            public void onAnnotationDrag(Symbol symbol) {
            }

            @Override
            public void onAnnotationDragFinished(Symbol symbol) {
                // Only the end of a drag is forwarded, and only to the layers list, not to the pin
                // layer.
                for (MapboxLayer layer : layers) {
                    layer.onMarkerDragEnd(symbol);
                }
            }

            @Override
            public void onAnnotationDragStarted(Symbol symbol) {
            }
        });
    }

    /**
     * Use to remove all loaded {@link MapboxLayer} s and reset the map to its default {@link MapType}.
     */
    public void clear() {
        Log.v("clear");
        // This may load a new style if the current type is not AUTO.
        setMapType(MAP_TYPE_AUTO);
        Log.v("removeAllLayers");
        stopAnimation();

        // Layers are collected during the loop and removed after it, because removing from the
        // list inside a for-each loop throws ConcurrentModificationException.
        List<MapboxLayer> layersToRemove = new ArrayList<>();
        for (MapboxLayer layer : layers) {
            layer.unload();
            layersToRemove.add(layer);
        }

        layers.removeAll(layersToRemove);
    }

    /**
     * Prepares the animation.
     */
    public void prepareAnimation() {
        animationController.prepareAnimation();
    }

    /**
     * Start the layer animation.
     *
     * @return false if there are no animations to play.
     */
    public boolean startAnimation() {
        if (!hasAnimations()) {
            return false;
        }
        animationController.startAnimation();
        return true;
    }

    /**
     * Stops the animation.
     */
    public void stopAnimation() {
        if (animationController == null) {
            return;
        }
        animationController.stopAnimation();
    }

    /**
     * Pause the layer animation. For playing the animation use {@link WeatherMapbox#startAnimation()}
     */
    public void pauseAnimation() {
        animationController.pauseAnimation();
    }

    /**
     * Use to get the current animation state.
     *
     * @return [PLAYING, PAUSED, STOPPED]
     */
    @AnimationState
    public int getAnimationState() {
        // Map the controller's states onto the public ones
        switch (animationController.getAnimationState()) {
            // Controller states 0 and 3 are both reported as PLAYING, 1 as PAUSED, and any other
            // value as STOPPED.
            case 0:
            case 3:
                return PLAYING;
            case 1:
                return PAUSED;
            default:
                return STOPPED;
        }
    }

    /**
     * Use to set the animation progress.
     */
    public void setAnimationProgress(@IntRange(from = 0, to = 100) int value) {
        animationController.setAnimationProgress(value);
    }

    @Override
    public List<Animation> getAnimations(AnimationController controller) {
        // DependedAnimation instances are included here, unlike in hasAnimations. Layers that
        // return a null animation are skipped.
        List<Animation> animations = new ArrayList<>();
        for (MapboxLayer layer : layers) {
            if (layer instanceof MapboxAnimationLayer) {
                Animation animation = ((MapboxAnimationLayer) layer).getAnimation();
                if (null == animation) {
                    continue;
                }
                animations.add(animation);
            }
        }

        return animations;
    }

    /**
     * True only if at least one layer has an animation that is not a DependedAnimation. Depended
     * animations alone do not let startAnimation run.
     */
    public boolean hasAnimations() {
        for (MapboxLayer layer : layers) {
            if (layer instanceof MapboxAnimationLayer) {
                Animation animation = ((MapboxAnimationLayer) layer).getAnimation();
                if (animation != null &&
                        !(animation instanceof DependedAnimation)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Use to invalidate the map.
     */
    public void invalidate() {
        Log.v("invalidate");
        animationListener = null;
        final MapboxMap mapboxMap = map;
        if (mapboxMap != null) {
            mapboxMap.clear();
        }

        animationController = null;
        clickListener = null;
        longClickListener = null;
        context = null;
    }

    /**
     * Use to reduce the layers opacity.
     *
     * @param opacity The opacity of the layers [inclusive between 0 and 1]
     */
    public void setLayersOpacity(@FloatRange(from = 0, to = 1) float opacity) {
        // Clamped to the range 0 to 1. For example 1.4 becomes 1 and -0.2 becomes 0. Every layer
        // is told to update after the new value is stored.
        layersOpacity = Math.max(0, Math.min(1, opacity));

        for (MapboxLayer layer : layers) {
            layer.updateOpacity();
        }
    }


    float getLayersOpacity() {
        return layersOpacity;
    }

    /**
     * Sets a map type
     */
    public void setMapType(@MapType int mapType) {
        if (this.mapType == mapType) {
            return;
        }

        Log.v("setMapType - " + mapType);

        String mStyleUrl = getStyleUrl(mapType);

        map.setStyle(new Style.Builder().fromUri(mStyleUrl), style -> initStyle(style));
        // The new type is recorded right away, before the style finishes loading.
        this.mapType = mapType;
    }

    public void deselectMarkers() {
        // Null until the first style has loaded.
        if (infoWindowSource == null) {
            return;
        }

        // Features are only marked unselected, so the filter hides them. They stay in the list.
        for (Feature feature : infoWindowFeatures) {
            feature.addBooleanProperty(SELECTED, false);
        }

        final GeoJsonSource source = infoWindowSource;
        if (source != null) {
            source.setGeoJson(FeatureCollection.fromFeatures(infoWindowFeatures));
        }
    }

    /**
     * Use to set a listener that will be called when animation starts, stops, progress changes and loading progress changes.
     *
     * @param listener The listener that will be triggered
     */
    public void setAnimationListener(AnimationListener listener) {
        animationListener = listener;
    }

    /**
     * Used to set a OnWeatherMapClickListener
     *
     * @param listener The OnWeatherMapClickListener that will be triggered
     */
    public void setOnWeatherMapClickListener(OnWeatherMapClickListener listener) {
        clickListener = listener;
    }

    /**
     * Use to set a OnWeatherMapLongClickListener
     *
     * @param listener The OnWeatherMapLongClickListener that will be triggered
     */
    public void setOnWeatherMapLongClickListener(OnWeatherMapLongClickListener listener) {
        longClickListener = listener;
    }

    /**
     * Use to set the time that each frame is going to be visible.
     *
     * @param time the time that each frame is going to be displayed.
     */
    public void setDwellPeriod(int time) {
        // Written straight to the controller without any check.
        animationController.dwellPeriod = time;
    }

    /**
     * Use to set the animation step.
     *
     * @param frames the animation step.
     */
    public void setAnimationStep(int frames) {
        animationController.animationStep = frames;
    }

    /**
     * Gets current map type
     */
    public @MapType
    int getMapType() {
        return mapType;
    }

    /**
     * Use to get the start time.
     *
     * @return start time.
     */
    public ZonedDateTime getStartDate() {
        return animationController.getStartDate();
    }

    /**
     * Use to get the end time.
     *
     * @return end time.
     */
    public ZonedDateTime getEndDate() {
        return animationController.getEndDate();
    }

    /**
     * Use to get the currently loaded nowDate.
     *
     * @return now time.
     */
    public ZonedDateTime getNowDate() {
        return animationController.getNowDate();
    }

    /**
     * Adds a layer to the map
     *
     * @param layerClass   The class instance of the type of the model that is going to be added
     * @param layerOptions {@link MapboxLayerOptions} that will be used to build the loaded layer.
     * @return the Loaded Mapbox Layer
     */
    public <T extends MapboxLayer> T addLayer(@NonNull Class<T> layerClass,
                                              @NonNull MapboxLayerOptions layerOptions) {
        Preconditions.checkNotNull(layerClass, "layerClass cannot be null");
        Preconditions.checkNotNull(layerOptions, "layerOptions cannot be null");
        Log.v("addLayer - " + layerClass.toString());
        //Stop animation
        stopAnimation();

        //Calculate depth index
        float targetZIndex = layerOptions.getZIndex();
        // This assumes the layers list is kept sorted by zIndex, which only this insertion
        // maintains.
        int index = 0;
        for (MapboxLayer layer : layers) {
            if (layer.getZIndex() < targetZIndex) {
                index++;
            } else {
                break;
            }
        }

        //Add layer to the list
        try {
            // The layer class needs a no-argument constructor that can be called. Any failure in
            // creating or loading it is printed and gives null, and the layer is not added.
            T selectedLayer = layerClass.newInstance();
            selectedLayer.load(context, this, layerOptions);
            layers.add(index, selectedLayer);

            return selectedLayer;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Only one pin layer is held. It is kept outside the layers list, so it gets clicks and marker
     * selection but no camera, opacity or animation calls.
     */
    public <T extends MapboxLayer> T addPinLayer(@NonNull Class<T> layerClass,
                                                 @NonNull MapboxLayerOptions layerOptions) {
        Preconditions.checkNotNull(layerClass, "layerClass cannot be null");
        Preconditions.checkNotNull(layerOptions, "layerOptions cannot be null");

        try {
            T selectedLayer = layerClass.newInstance();
            selectedLayer.load(context, this, layerOptions);
            pinLayer = selectedLayer;

            return selectedLayer;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Retrieves all layers of the given type.
     *
     * @param layerClass Type of the layer.
     * @return collection of layers matching the given type or empty collection
     */
    public <T extends MapboxLayer> List<T> getLayersByType(Class<T> layerClass) {
        List<T> result = new ArrayList<>();
        for (MapboxLayer layer : layers) {
            // An exact class match: subclasses of layerClass are not returned.
            if (layer.getClass() == layerClass) {
                result.add((T) layer);
            }
        }
        return result;
    }

    /**
     * Remove the given layer
     *
     * @param layer The layer to be removed.
     */
    public void removeLayer(@NonNull MapboxLayer layer) {
        Preconditions.checkNotNull(layer, "layer cannot be null");
        Log.v("removeAllLayers - " + layer.toString());
        //Stop animation
        stopAnimation();
        layer.unload();
        layers.remove(layer);
    }

    /**
     * Remove all layers of the given type.
     *
     * @param layerClass Type of the layer.
     */
    public <T extends MapboxLayer> void removeLayersByType(Class<T> layerClass) {
        Log.v("removeAllLayers - " + layerClass.toString());
        //Stop animation
        stopAnimation();
        // When no layer matches, the method still stops the animation before it returns.
        List<T> layersToRemove = getLayersByType(layerClass);
        if (layersToRemove.isEmpty()) {
            return;
        }

        for (MapboxLayer layer : layersToRemove) {
            layer.unload();
            layers.remove(layer);
        }
        this.animationController.stopAnimation();
    }

    /**
     * Adds padding to the map, changing the location of some UI elements in the map such as the center for zooming.
     * <p>
     * Values are in pixels and will not respect display density.
     */
    public void setPadding(int left, int top, int right, int bottom) {
        map.setPadding(left, top, right, bottom);
    }

    /**
     * Used to animate the camera towards a new position.
     *
     * @param cameraUpdate New position.
     */
    public void animateCamera(CameraUpdate cameraUpdate) {
        // Uses a default duration of 200 ms.
        animateCamera(cameraUpdate, 200, null);
    }

    /**
     * Used to animate the camera towards a new position with the given duration in milliseconds.
     *
     * @param cameraUpdate New position.
     * @param durationMs   Duration of the animation in milliseconds.
     * @param callback     Used to notify for progress, cancel and finish events.
     */
    public void animateCamera(CameraUpdate cameraUpdate, int durationMs, MapboxMap.CancelableCallback callback) {
        stopAnimation();
        if (map != null && cameraUpdate != null) {
            map.animateCamera(cameraUpdate, durationMs, callback);
        }
    }


    /**
     * Used to move the camera towards a new position.
     *
     * @param cameraUpdate New position.
     */
    public void moveCamera(CameraUpdate cameraUpdate) {
        stopAnimation();
        if (map != null && cameraUpdate != null) {
            map.moveCamera(cameraUpdate);
        }
    }

    /**
     * Used to retrieve the current position of the camera.
     *
     * @return The position of the camera, in terms of latitude, longitude and zoom.
     */
    public CameraPosition getCameraPosition() {
        return map.getCameraPosition();
    }

    /**
     * Use to show an info window for the given feature on the map.
     *
     * @param feature feature that is about to be displayed.
     */
    public void showInfoWindow(Feature feature) {
        // Features are matched by id(), so every feature in the list and the given feature need a
        // non-null id. infoWindowSource must exist, which means the style must have loaded.
        for (Feature existingInfoWindow : infoWindowFeatures) {
            if (!existingInfoWindow.id().equals(feature.id())) {
                existingInfoWindow.addBooleanProperty(SELECTED, false);
            }
        }

        // A feature with the same id is replaced in place. Otherwise the feature is added at the
        // end. The new feature's own "selected" value decides whether it shows.
        for (Feature infoWindow : infoWindowFeatures) {
            if (infoWindow.id().equals(feature.id())) {
                int index = infoWindowFeatures.indexOf(infoWindow);
                infoWindowFeatures.set(index, feature);

                infoWindowSource.setGeoJson(FeatureCollection.fromFeatures(infoWindowFeatures));
                return;
            }
        }

        infoWindowFeatures.add(feature);

        infoWindowSource.setGeoJson(FeatureCollection.fromFeatures(infoWindowFeatures));
    }

    /**
     * Matches by full Feature equality rather than by id, unlike showInfoWindow.
     */
    public void hideInfoWindow(Feature feature) {
        for (Feature existingInfoWindow : infoWindowFeatures) {
            if (existingInfoWindow.equals(feature)) {
                existingInfoWindow.addBooleanProperty(SELECTED, false);
            }
        }

        if (!infoWindowFeatures.isEmpty()) {
            infoWindowSource.setGeoJson(FeatureCollection.fromFeatures(infoWindowFeatures));
        }
    }

    /**
     * Matches on the numeric "symbol_id" property. The first match decides the result, and a
     * missing "selected" property counts as not visible.
     */
    public boolean isInfoWindowVisible(long symbolId) {
        for (Feature existingInfoWindow : infoWindowFeatures) {
            Number number = existingInfoWindow.getNumberProperty(SYMBOL_ID);
            if (number != null && number.longValue() == symbolId) {
                Boolean isSelected = existingInfoWindow.getBooleanProperty(SELECTED);
                return isSelected != null ? isSelected : false;
            }
        }

        return false;
    }

    /**
     * Used to get a {@link Projection} object.
     *
     * @return Projection object.
     */
    public Projection getProjection() {
        return map.getProjection();
    }

    /**
     * Used to animate the camera towards a new target, zoom value and given duration in milliseconds.
     *
     * @param target     New target.
     * @param zoom       New zoom value.
     * @param durationMs Duration of the animation in milliseconds.
     * @param callback   Used to notify for progress, cancel and finish events.
     */
    public void animateCamera(LatLng target, float zoom, int durationMs, MapboxMap.CancelableCallback callback) {
        stopAnimation();
        if (map == null || target == null) {
            return;
        }

        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(target, zoom);
        map.animateCamera(cameraUpdate, durationMs, callback);
    }

    /**
     * Used to animate the camera towards a new target, zoom value.
     *
     * @param target Target.
     * @param zoom   Zoom.
     * @param callback   Used to notify for progress, cancel and finish events.
     */
    public void animateCamera(LatLng target, float zoom, MapboxMap.CancelableCallback callback) {
        animateCamera(target, zoom, 200, callback);
    }

    /**
     * Used to move the camera towards a new target, zoom value.
     *
     * @param target Target.
     * @param zoom   Zoom.
     */
    public void moveCamera(LatLng target, float zoom) {
        stopAnimation();
        if (map == null || target == null) {
            return;
        }

        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(target, zoom);
        map.moveCamera(cameraUpdate);
    }

    /**
     * Used to animate the camera towards a new target, zoom value.
     *
     * @param target Target.
     * @param zoom   Zoom.
     */
    public void animateCamera(LatLng target, float zoom) {
        stopAnimation();
        if (map == null || target == null) {
            return;
        }

        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(target, zoom);
        map.animateCamera(cameraUpdate);
    }

    /**
     * Does nothing.
     */
    public void setScrollGesturesEnabled(boolean enabled) {
    }

    @Override
    public void onAnimationPrepare(AnimationController controller) {

    }

    /**
     * Will be called by the {@link AnimationController} once it needs to display a new progress.
     */
    @Override
    public void onAnimationProgressChanged(AnimationController controller, ZonedDateTime currentDate, int progress) {
        if (animationListener != null) {
            animationListener.onAnimationProgressChanged(this, currentDate, progress);
        }
    }

    /**
     * Will be called by the {@link AnimationController} once the animation starts.
     */
    @Override
    public void onAnimationStart(AnimationController controller) {
        if (animationListener != null) {
            animationListener.onAnimationStart(this);
        }
    }

    /**
     * Will be called by the {@link AnimationController} once the animation stops.
     */
    @Override
    public void onAnimationStop(AnimationController controller) {
        if (animationListener != null) {
            animationListener.onAnimationStop(this);
        }
    }

    /**
     * Will be called by the {@link AnimationController} once the animation starts loading.
     */
    @Override
    public void onAnimationLoadingStart(AnimationController controller) {
        if (animationListener != null) {
            animationListener.onAnimationLoadingStart(this);
        }
    }

    /**
     * Will be called by the {@link AnimationController} when the loading progress changes.
     */
    @Override
    public void onAnimationLoadingProgressChanged(AnimationController controller, int current, int total) {
        if (animationListener != null) {
            animationListener.onAnimationLoadingProgressChanged(this, current, total);
        }
    }

    /**
     * Will be called by the {@link AnimationController} once loading is finished.
     */
    @Override
    public void onAnimationLoadingFinish(AnimationController controller) {
        if (animationListener != null) {
            animationListener.onAnimationLoadingFinish(this);
        }
    }

    /**
     * Taps on a drawn info window go to onInfoWindowClick. Any other tap clears the selection and
     * goes to onMapClick.
     */
    @Override
    public boolean onMapClick(@NonNull LatLng point) {
        //Get Symbol
        PointF tappedPoint = map.getProjection().toScreenLocation(point);
        // Only features drawn in the info-window layer at the tapped screen point are returned.
        // The first one is used.
        List<Feature> features = map.queryRenderedFeatures(tappedPoint, INFO_WINDOW_LAYER_ID);

        if (!features.isEmpty()) {
            Feature selectedFeature = features.get(0);
            Projection projection = map.getProjection();

            // Info-window features must have Point geometry.
            Point geometry = (Point) selectedFeature.geometry();
            PointF markerPoint = projection.toScreenLocation(new LatLng(geometry.latitude(), geometry.longitude()));
            for (MapboxLayer layer : layers) {
                layer.onInfoWindowClick(selectedFeature, tappedPoint, markerPoint);
            }

            if (pinLayer != null) {
                pinLayer.onInfoWindowClick(selectedFeature, tappedPoint, markerPoint);
            }
        } else {
            deselectMarkers();

            boolean isHandled = false;
            for (MapboxLayer layer : layers) {
                // Each layer's onMapClick is evaluated before the || operator, so every layer sees
                // the click even after one has handled it.
                isHandled = layer.onMapClick(point) || isHandled;
            }

            // The pin layer gets the click only when no other layer handled it.
            if (!isHandled) {
                if (pinLayer != null) {
                    pinLayer.onMapClick(point);
                }
            }
        }

        // The client listener is called for every tap, whether a layer handled it or not.
        OnWeatherMapClickListener clickListener = this.clickListener;
        if (clickListener != null) {
            clickListener.onWeatherMapClick(point);
        }

        // Returning false leaves the click unconsumed, so other map click listeners still run.
        return false;
    }

    @Override
    public boolean onMapLongClick(@NonNull LatLng point) {
        // Here the client listener runs before the layers, the reverse of onMapClick.
        if (longClickListener != null) {
            longClickListener.onWeatherMapLongClick(point);
        }

        boolean isHandled = false;
        for (MapboxLayer layer : layers) {
            isHandled = layer.onMapLongClick(point) || isHandled;
        }

        if (!isHandled) {
            if (pinLayer != null) {
                pinLayer.onMapLongClick(point);
            }
        }
        return false;
    }

    /**
     * AUTO follows the system night-mode flag of the stored context, so the context must not be
     * null. An unknown value gives the light style.
     */
    @NonNull
    private String getStyleUrl(int mapType) {
        //Use default style

        boolean isDarkMode = false;
        switch (mapType) {
            case MAP_TYPE_AUTO:
                int nightModeFlags =
                        context.getResources().getConfiguration().uiMode &  Configuration.UI_MODE_NIGHT_MASK;
                switch (nightModeFlags) {
                    case Configuration.UI_MODE_NIGHT_YES:
                        isDarkMode = true;
                        break;
                }
                break;
            case MAP_TYPE_LIGHT:
                isDarkMode = false;
                break;
            case MAP_TYPE_DARK:
                isDarkMode = true;
        }

        return isDarkMode ? BARON_MAPBOX_DARK_STYLE_URL : BARON_MAPBOX_LIGHT_STYLE_URL;
    }

    /**
     * Reads the "mapType" entry from the "MapsConfiguration" preferences. AUTO is used when the
     * entry is not set.
     */
    private static @MapType
    int getDefaultMapType(Context context) {
        return context.getSharedPreferences("MapsConfiguration", Context.MODE_PRIVATE)
                .getInt("mapType", MAP_TYPE_AUTO);
    }

    /**
     * Called on every camera idle. Every layer gets the same position and projection.
     */
    private void notifyCameraChanged() {
        Log.v("notifyCameraChanged");
        for (MapboxLayer layer : layers) {
            layer.onCameraChange(getCameraPosition(), getProjection());
        }
    }

    public SymbolManager getSymbolManager() {
        return symbolManager;
    }

    public MapboxMap getMap() {
        return map;
    }

    public MapView getMapView() {
        return mapView;
    }

    public interface OnWeatherMapLoadListener {
        /**
         * Will be called once the inner map is safe to use.
         *
         * @param weatherMapbox that has been loaded
         */
        void onMapLoaded(WeatherMapbox weatherMapbox);
    }

    public interface OnWeatherMapClickListener {
        /**
         * Will be triggered by the inner map when clicked.
         *
         * @param point coordinates that has been clicked
         */
        void onWeatherMapClick(LatLng point);
    }

    public interface OnWeatherMapLongClickListener {
        /**
         * Will be triggered by the inner map when long clicked.
         *
         * @param point coordinates that has been clicked
         */
        void onWeatherMapLongClick(LatLng point);
    }

    public interface PointQueriesCallback {
        /**
         * Will be triggered when all the point queries has been loaded
         */
        void onPointQueriesLoaded(List<PointQuery> queries);

        /**
         * Once the SDK could not retrieve data for the given point
         */
        void onDataNotAvailable();
    }

    public interface OnWeatherMapTrackingModeChangeListener {
        /**
         * Will be called by the map when the tracking mode is enabled/disabled.
         *
         * @param isTracking True or False
         */
        void onTrackingModeChange(boolean isTracking);
    }

    public interface OnWeatherMapProductInstancesListener {
        void onProductInstancesUpdate(MapboxLayer layer, List<ProductInstance> productInstances);
    }

    public interface AnimationListener {

        /**
         * Will by called it once animation start
         *
         * @param weatherMapbox on which the event has occurred
         */
        void onAnimationStart(WeatherMapbox weatherMapbox);

        /**
         * Will by called once animation stop
         *
         * @param weatherMapbox on which the event has occurred
         */
        void onAnimationStop(WeatherMapbox weatherMapbox);

        /**
         * Will by called once animation loading starts.
         *
         * @param weatherMapbox on which the event has occurred
         */
        void onAnimationLoadingStart(WeatherMapbox weatherMapbox);

        /**
         * Will by called when the animation loading progress changes.
         *
         * @param weatherMapbox on which the event has occurred
         */
        void onAnimationLoadingProgressChanged(WeatherMapbox weatherMapbox, int current, int total);

        /**
         * Will by called once animation loading is finished.
         *
         * @param weatherMapbox on which the event has occurred
         */
        void onAnimationLoadingFinish(WeatherMapbox weatherMapbox);

        void onAnimationProgressChanged(WeatherMapbox weatherMapbox, ZonedDateTime currentDate, int progress);
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({PLAYING, PAUSED, STOPPED})
    public @interface AnimationState {

    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({MAP_TYPE_AUTO, MAP_TYPE_LIGHT, MAP_TYPE_DARK})
    public @interface MapType {

    }

    /**
     * Uses an iterator so entries can be removed while looping. Every entry with that id is
     * removed.
     */
    private void removeLayerEntryById(@NonNull String layerId, @NonNull MapboxLayerType type) {
        List<LayerEntry> layers = layerEntries.get(type);
        if (layers == null) {
            return;
        }

        Iterator<LayerEntry> iter = layers.iterator();
        while (iter.hasNext()) {
            LayerEntry e = iter.next();
            if (e.layerId.equals(layerId)) {
                iter.remove();
            }
        }
    }

    /**
     * Removes every entry whose id contains the substring, the weight-0 anchors included.
     */
    private void removeLayerEntryBySubstring(@NonNull String substring, @NonNull MapboxLayerType type) {
        List<LayerEntry> layers = layerEntries.get(type);
        if (layers == null) {
            return;
        }

        Iterator<LayerEntry> iter = layers.iterator();
        while (iter.hasNext()) {
            LayerEntry e = iter.next();
            if (e.layerId.contains(substring)) {
                iter.remove();
            }
        }
    }

    // LL layer

    /**
     * Add a {@link Layer} of a certain {@link MapboxLayerType} and set its position along the z axis.
     * @param layer a layer to add
     * @param type type of the layer
     * @param weight position along the z axis
     */
    public void addLayer(Layer layer, MapboxLayerType type, float weight) {
        List<LayerEntry> layers = layerEntries.get(type);

        // Check if there is already a layer with the given id
        for (LayerEntry e : layers) {
            if (e.layerId.equals(layer.getId())) {
                return;
            }
        }

        LayerEntry newEntry = new LayerEntry(layer, type, weight);
        // Add and sort
        layers.add(newEntry);
        // The sort is stable, so an entry with a weight equal to an existing one sorts after it
        // and is stacked above it.
        Collections.sort(layers, (lhs, rhs) -> Float.compare(lhs.weight, rhs.weight));

        int index = layers.indexOf(newEntry);
        if (index == 0) {
            // a weight below the anchor's: add below the entry that now follows it
            map.getStyle().addLayerBelow(layer, layers.get(1).layerId);
            return;
        }
        LayerEntry nextLayer = layers.get(index - 1); // find the entry with the next lowest weight
        map.getStyle().addLayerAbove(layer, nextLayer.layerId); // add above that layer
    }

    /**
     * Remove layer from map.
     *
     * @param layer to be removed
     * @param type of layer
     */
    public void removeLayer(Layer layer, MapboxLayerType type) {
        // Uses the style loaded at call time, unlike the removal methods below, which wait for the
        // style.
        Style style = map.getStyle();

        Layer mapboxLayer = style.getLayer(layer.getId());
        if (mapboxLayer != null) {
            style.removeLayer(mapboxLayer);
        }

        removeLayerEntryById(layer.getId(), type);
    }

    /**
     * Remove layer from map.
     *
     * @param layerId id of layer to be removed
     */
    public void removeLayerWithId(String layerId) {
        // Runs once the style is loaded. The entry is removed from all three types, since no type
        // is given.
        map.getStyle(style -> {
            Layer layer = style.getLayer(layerId);
            if (layer != null) {
                style.removeLayer(layer);
            }

            removeLayerEntryById(layerId, MapboxLayerType.FilledData);
            removeLayerEntryById(layerId, MapboxLayerType.LineData);

            removeLayerEntryById(layerId, MapboxLayerType.PointData);
        });
    }

    /**
     * Remove layer(s) from map.
     *
     * @param substring which is contained in the id of the layer(s) to be removed
     */
    public void removeLayerWithSubstringId(String substring) {
        // Substring matching also reaches the helper layers "filledData", "lineData" and
        // "pointData". For example, "Data" removes all three along with their anchor entries.
        map.getStyle(style -> {
            for (Layer layer : style.getLayers()) {
                if (layer.getId().contains(substring)) {
                    style.removeLayer(layer);
                }
            }

            removeLayerEntryBySubstring(substring, MapboxLayerType.FilledData);
            removeLayerEntryBySubstring(substring, MapboxLayerType.LineData);

            removeLayerEntryBySubstring(substring, MapboxLayerType.PointData);
        });
    }

    /**
     * Remove source from map.
     *
     * @param sourceId id of the source to be removed
     */
    public void removeSourceWithId(String sourceId) {
        // Removal is done by SourceRemover once the style is available.
        map.getStyle(new SourceRemover(sourceId));
    }

    /**
     * Remove source(s) from map.
     *
     * @param substring which is contained in the id of the source(s) to be removed
     */
    public void removeSourceWithSubstringId(String substring) {
        map.getStyle(style -> {
            for (Source source : style.getSources()) {
                if (source.getId().contains(substring)) {
                    style.removeSource(source);
                }
            }
        });
    }

    /**
     * Entry object for handling layer orientation along the z axis.
     */
    private class LayerEntry {

        public LayerEntry(Layer layer, MapboxLayerType type, float weight) {
            this.layerId = layer.getId();
            this.layerType = type;
            this.weight = weight;
        }

        public String layerId;
        public MapboxLayerType layerType;
        public float weight;

        @Override
        public String toString() {
            return "MapboxLLLayer{" +
                    " layerId=" + layerId +
                    ", type=" + layerType +
                    ", weight=" + weight +
                    '}';
        }
    }
}
