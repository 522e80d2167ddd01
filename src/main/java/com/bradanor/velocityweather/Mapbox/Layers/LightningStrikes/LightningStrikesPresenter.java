/*
 * Draws lightning strikes on a Mapbox map as symbols fed from a single GeoJSON source. The
 * constructor waits for the map style, registers the positive and negative icons, makes sure the
 * source exists, and adds a symbol layer that picks an icon from each feature's intensity.
 * presentLightningStrikes turns the strikes into point features and replaces the contents of the
 * source. removeLightningStrikes replaces them with an empty collection, and afterCancelAnimation
 * asks the owning layer to reload the live state.
 */
package com.bradanor.velocityweather.Mapbox.Layers.LightningStrikes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bradanor.velocityweather.Core.Models.Observation.LightningStrike;
import com.bradanor.velocityweather.Core.Resources;
import com.bradanor.velocityweather.Map.Layers.LightningStrikes.LightningStrikesContract;
import com.bradanor.velocityweather.Mapbox.WeatherMapbox;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static com.bradanor.velocityweather.Mapbox.Layers.LightningStrikes.LightningStrikesLayer.LIGHTNINGS_LAYER_ID;
import static com.bradanor.velocityweather.Mapbox.Layers.LightningStrikes.LightningStrikesLayer.LIGHTNINGS_SOURCE_ID;
import static com.bradanor.velocityweather.Mapbox.Layers.LightningStrikes.LightningStrikesLayer.LIGHTNING_STRIKE_INTENSITY_PROPERTY;
import static com.bradanor.velocityweather.Mapbox.Layers.LightningStrikes.LightningStrikesLayer.NEGATIVE_LIGHTNING_ICON_ID;
import static com.bradanor.velocityweather.Mapbox.Layers.LightningStrikes.LightningStrikesLayer.POSITIVE_LIGHTNING_ICON_ID;
import static com.mapbox.mapboxsdk.style.expressions.Expression.get;
import static com.mapbox.mapboxsdk.style.expressions.Expression.literal;
import static com.mapbox.mapboxsdk.style.expressions.Expression.step;
import static com.mapbox.mapboxsdk.style.expressions.Expression.stop;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconAllowOverlap;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconIgnorePlacement;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconImage;

public class LightningStrikesPresenter implements LightningStrikesContract.Presenter
{
  private WeatherMapbox weatherMap;
  private LightningStrikesLayer layer;
  /**
   * Maps each drawn feature back to its strike; it is rebuilt on every present and emptied on
   * remove.
   */
  private Map<Feature, LightningStrike> strikesByFeature = new ConcurrentHashMap<>();

  public LightningStrikesPresenter(Context context, WeatherMapbox weatherMap, LightningStrikesLayer layer)
  {
    this.weatherMap = weatherMap;
    this.layer = layer;

    // Setup is deferred until the style is ready, because the images, the source and the layer all
    // belong to the style.
    weatherMap.getMap().getStyle(style -> {
      Bitmap positive = BitmapFactory.decodeResource(context.getResources(), Resources.getPositiveLightningStrikeImageId());
      Bitmap negative = BitmapFactory.decodeResource(context.getResources(), Resources.getNegativeLightningStrikeImageId());
      style.addImage(POSITIVE_LIGHTNING_ICON_ID, positive);
      style.addImage(NEGATIVE_LIGHTNING_ICON_ID, negative);

      // The source is added only when absent, so an existing one with this id is reused rather
      // than added twice.
      if (weatherMap.getMap().getStyle().getSourceAs(LIGHTNINGS_SOURCE_ID) == null)
      {
        style.addSource(new GeoJsonSource(LIGHTNINGS_SOURCE_ID));
      }

      Layer lightningLayer = new SymbolLayer(LIGHTNINGS_LAYER_ID, LIGHTNINGS_SOURCE_ID);
      // step compares the intensity with 0. Below 0 the negative icon is used, and at 0 or above
      // the positive one, so -12 shows the negative icon while 0 and 5 show the positive one.
      // Ignoring placement and allowing overlap keeps crowded icons visible.
      lightningLayer.setProperties(iconImage(
                                     step(get(LIGHTNING_STRIKE_INTENSITY_PROPERTY), literal(NEGATIVE_LIGHTNING_ICON_ID), stop(0, POSITIVE_LIGHTNING_ICON_ID))),
                                   iconIgnorePlacement(true),
                                   iconAllowOverlap(true));

       weatherMap.addLayer(lightningLayer, layer.getLayerType(), layer.getZIndex());
    });
  }

  @Override
  public void afterCancelAnimation()
  {
    layer.loadCurrentState();
  }

  @Override
  public void presentLightningStrikes(List<LightningStrike> strikes)
  {
    strikesByFeature.clear();
    Feature feature;
    Point point;
    for (LightningStrike strike : strikes)
    {
      // GeoJSON points take longitude first, so the order is reversed from the coordinate fields.
      point = Point.fromLngLat(strike.coordinate.longitude, strike.coordinate.latitude);
      feature = Feature.fromGeometry(point);
      feature.addNumberProperty(LIGHTNING_STRIKE_INTENSITY_PROPERTY, strike.intensity);
      strikesByFeature.put(feature, strike);
    }
    Style style = weatherMap.getMap().getStyle();
    // Without a loaded style or source, the features are still kept in the map but nothing on
    // screen changes.
    if (style != null)
    {
      GeoJsonSource source = style.getSourceAs(LIGHTNINGS_SOURCE_ID);
      if (source != null)
      {
        // The features come from the key set, so their order follows the map, not the input list.
        source.setGeoJson(FeatureCollection.fromFeatures(new ArrayList<>(strikesByFeature.keySet())));
      }
    }
  }

  @Override
  public void removeLightningStrikes()
  {
    Style style = weatherMap.getMap().getStyle();
    GeoJsonSource source = style == null ? null : style.getSourceAs(LIGHTNINGS_SOURCE_ID);
    if (source != null)
    {
      // An empty collection leaves the source and layer in place while removing every drawn
      // strike.
      source.setGeoJson(FeatureCollection.fromFeatures(new ArrayList<>()));
    }
    strikesByFeature.clear();
  }
}
