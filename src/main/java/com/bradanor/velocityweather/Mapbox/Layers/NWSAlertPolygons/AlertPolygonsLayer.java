/*
 * Draws NWS alert polygons on the map as outlined lines. onCreate reads the z-index and layer type
 * from the options and starts one load. Each loaded array replaces the earlier drawing: every
 * layer and source whose id contains "alerts_polygon" is removed, and each polygon then gets its
 * own GeoJSON source and two line layers, a black border with the colored line above it. onDestroy
 * cancels the loader and runs the same removal, which works because every id this class adds
 * starts with that prefix.
 */
package com.bradanor.velocityweather.Mapbox.Layers.NWSAlertPolygons;

import android.graphics.Color;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.NWS.AlertPolygon;
import com.bradanor.velocityweather.Core.Models.NWS.AlertPolygonArray;
import com.bradanor.velocityweather.Map.Layers.NWSAlertPolygons.AlertPolygonsContract;
import com.bradanor.velocityweather.Map.Layers.NWSAlertPolygons.AlertPolygonsLoader;
import com.bradanor.velocityweather.Mapbox.MapboxLayer;
import com.bradanor.velocityweather.Mapbox.MapboxLayerOptions;
import com.bradanor.velocityweather.Mapbox.MapboxLayerType;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.google.android.gms.maps.model.LatLng;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AlertPolygonsLayer extends MapboxLayer implements AlertPolygonsContract.LoadAlertPolygonsCallback {

    private AlertPolygonsContract.Loader loader;
    /**
     * Replaced by each loaded array; it is empty until the first load.
     */
    private List<AlertPolygon> polygons = new ArrayList<>();
    private MapboxLayerType layerType;
    /**
     * Base z-index: each border layer is added at this value and each colored line at this value
     * plus 0.1.
     */
    private float zIndex;

    @Override
    protected void onCreate(MapboxLayerOptions options) {
        // Options are checked to be AlertPolygonsLayerOptions before the z-index and layer type
        // are read from them.
        Preconditions.checkInstanceOf(options, AlertPolygonsLayerOptions.class);
        zIndex = options.getZIndex();
        layerType = options.getLayerType();
        loader = new AlertPolygonsLoader();
        // A single load is started here; nothing else requests polygons again.
        loader.getAlertPolygons(this);
    }

    @Override
    protected void onDestroy() {
        loader.cancel();
        loader = null;
        getMapboxMap().getStyle(style -> {
            // Ids are matched by substring, so both the "_border" layer and the colored layer of
            // each polygon are caught; layers go before sources because Mapbox will not remove a
            // source that a layer still uses.
            for (Layer layer : style.getLayers()) {
                if (layer.getId().contains("alerts_polygon")) {
                    weatherMap.removeLayerWithId(layer.getId());
                }
            }
            for (Source source : style.getSources()) {
                if (source.getId().contains("alerts_polygon")) {
                    weatherMap.removeSourceWithId(source.getId());
                }
            }
        });
    }

    @Override
    public void onAlertPolygonsLoaded(@NonNull AlertPolygonArray data) {
        // The loaded array is kept as the polygon list, and the layers from the last load are
        // cleared before new ones are added.
        polygons = data;
        removeExistingLayers();
        for (AlertPolygon polygon : polygons) {
            // The scale factor sets the line widths for this polygon.
            float weight = getScale();
            // A fresh UUID gives each polygon a unique id, and sourceId and polygonPrefix are the
            // same string: the layers become "<id>_border" and "<id>".
            String id = UUID.randomUUID().toString();
            String sourceId = String.format("%s_%s", "alerts_polygon", id);
            String polygonPrefix = String.format("%s_%s", "alerts_polygon", id);
            getMapboxMap().getStyle(style -> {
                // Google LatLng points become GeoJSON Points, with longitude first as GeoJSON
                // requires.
                List<Point> pointList = new ArrayList<>(polygon.points.size());
                for (LatLng ll : polygon.points) {
                    pointList.add(Point.fromLngLat(ll.longitude, ll.latitude));
                }
                // With a fresh UUID no source is expected under this id; if one exists, nothing is
                // added and an error is logged.
                GeoJsonSource geoJsonSource = style.getSourceAs(sourceId);
                if (geoJsonSource == null) {
                    geoJsonSource = new GeoJsonSource(sourceId, FeatureCollection.fromFeatures(new Feature[]{
                            Feature.fromGeometry(LineString.fromLngLats(pointList))
                    }));
                    // Black outline drawn beneath the colored alert line
                    LineLayer lineLayer = new LineLayer(polygonPrefix + "_border", sourceId)
                            .withProperties(
                                    PropertyFactory.lineColor(Color.BLACK),
                                    PropertyFactory.lineWidth(
                                            Expression.interpolate(Expression.linear(), Expression.zoom(),
                                                    Expression.stop(3.f, (.3f * weight) + 1.4f),
                                                    Expression.stop(22.f, (weight * 2) + 2.f)
                                            )
                                    ),
                                    PropertyFactory.lineJoin("round"),
                                    PropertyFactory.lineCap("round")
                            );
                    // Widths grow linearly with zoom; with a weight of 1 the colored line is 0.3
                    // at zoom 3 and 2 at zoom 22, while the border is 1.7 and 4, so the black edge
                    // shows about 0.7 and then 1 on each side.
                    LineLayer lineLayer2 = new LineLayer(polygonPrefix, sourceId)
                            .withProperties(
                                    PropertyFactory.lineColor(polygon.strokeColor),
                                    PropertyFactory.lineWidth(
                                            Expression.interpolate(Expression.linear(), Expression.zoom(),
                                                    Expression.stop(3.f, .3f * weight),
                                                    Expression.stop(22.f, weight * 2)
                                            )),
                                    PropertyFactory.lineJoin("round"),
                                    PropertyFactory.lineCap("round")
                            );
                    // The source is added before the layers that reference it.
                    style.addSource(geoJsonSource);
                    weatherMap.addLayer(lineLayer, layerType, zIndex);
                    // The extra 0.1 keeps the colored line drawn above its black border.
                    weatherMap.addLayer(lineLayer2, layerType, zIndex + 0.1f);
                } else {
                    Log.e("", "AlertPolygon layer with id " + sourceId + " is already exists");
                }
            });
        }
    }

    /**
     * Clears the same layers and sources as onDestroy, inside a style callback.
     */
    private void removeExistingLayers() {
        getMapboxMap().getStyle(style -> {
            for (Layer layer : style.getLayers()) {
                if (layer.getId().contains("alerts_polygon")) {
                    weatherMap.removeLayerWithId(layer.getId());
                }
            }
            for (Source source : style.getSources()) {
                if (source.getId().contains("alerts_polygon")) {
                    weatherMap.removeSourceWithId(source.getId());
                }
            }
        });
    }

    @Override
    public void onDataNotAvailable() {

    }

    @Override
    public String getLayerId() {
        // Same string as the prefix used in every source and layer id.
        return "alerts_polygon";
    }
}
