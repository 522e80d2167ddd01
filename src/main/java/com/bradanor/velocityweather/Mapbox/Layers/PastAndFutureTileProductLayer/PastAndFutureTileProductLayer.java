/*
 * Shows a weather tile product on a Mapbox map, pairing a past product code with a forecast
 * product code whose instance loaders use windows of minus and plus two hours. onCreate builds the
 * paired instance loader, the WMS frame loader and the tile loader, then asks for the newest past
 * instance; LayerInstanceCallback answers by calling addTileSource, which replaces the raster
 * source and layer. As the WMSAnimationDelegate, prepareAnimation sets up a hidden image layer,
 * updateFrame pushes each bitmap into it while hiding the static tile layer, and stopAnimation
 * shows the tile layer again and removes the image layer.
 */
package com.bradanor.velocityweather.Mapbox.Layers.PastAndFutureTileProductLayer;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.APIParameters;
import com.bradanor.velocityweather.Core.SDKConfiguration;
import com.bradanor.velocityweather.Map.Animation.Animation;
import com.bradanor.velocityweather.Map.Animation.WMSAnimation;
import com.bradanor.velocityweather.Map.Animation.WMSAnimationDelegate;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.CustomTileProductInstancesLoader;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileProductLoader;
import com.bradanor.velocityweather.Map.PointQuery.PointQueryContract;
import com.bradanor.velocityweather.Map.PointQuery.TileProductPointQuery;
import com.bradanor.velocityweather.Mapbox.Layers.TileProductLayer.TileProductLayerOptions;
import com.bradanor.velocityweather.Mapbox.MapboxAnimationLayer;
import com.bradanor.velocityweather.Mapbox.MapboxHelper;
import com.bradanor.velocityweather.Mapbox.MapboxLayerOptions;
import com.bradanor.velocityweather.Mapbox.MapboxLayerType;
import com.bradanor.velocityweather.Mapbox.MbUtil;
import com.bradanor.velocityweather.Utilities.BitmapHelper;
import com.bradanor.velocityweather.Utilities.Log;
import com.bradanor.velocityweather.Utilities.MapHelper;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngQuad;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.Property;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.RasterLayer;
import com.mapbox.mapboxsdk.style.sources.ImageSource;
import com.mapbox.mapboxsdk.style.sources.RasterSource;
import com.mapbox.mapboxsdk.style.sources.TileSet;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class PastAndFutureTileProductLayer extends MapboxAnimationLayer implements WMSAnimationDelegate {
	/**
	 * Package-private so that LayerInstanceCallback can store the current time on it;
	 * getPointQuery reads that time back.
	 */
	TileProductLoader tileProductLoader;
	private String sourceId;
	private String layerId;
	protected String productCode;
	protected String productName;
	protected String productConfig;
	private int instancesLimit;
	private int maxAge;
	private PastAndFutureProductInstancesLoader instancesLoader;
	/**
	 * 2 hours gives 7200 seconds for the future loader; the past loader gets -7200.
	 */
	private final long futureWindowSeconds = TimeUnit.HOURS.toSeconds(2);
	private final long pastWindowSeconds = -TimeUnit.HOURS.toSeconds(2);
	private PastAndFutureProductWMSLoader wmsLoader;
	private LatLngQuad animationQuad;
	private Bitmap animationBitmap;
	
	@Override
	public Animation getAnimation() {
		// A non-animated layer yields no animation, so the caller gets null.
		if (!animated) return null;
		return new WMSAnimation(timestep, getAlignedWMSMapRect(), this, wmsLoader, instancesLoader);
	}
	
	@Override
	public String getLayerId() {
		return layerId;
	}
	
	@Override
	public void getPointQuery(@NonNull LatLng coordiante, @NonNull PointQueryContract.Callback callback) {
		Preconditions.checkNotNull(coordiante, "coordiante cannot be null");
		Preconditions.checkNotNull(callback, "callback cannot be null");
		
		// Queries use the past product code with the time last applied to the tile layer.
		TileProductPointQuery pointQuery = new TileProductPointQuery(productCode, productConfig);
		pointQuery.forecastIssuedTime = tileProductLoader.getForecastIssuedTime();
		pointQuery.timestamp = tileProductLoader.getTimestamp();
		
		pointQuery.getPointQuery(MbUtil.toGm(coordiante), callback);
	}
	
	public String getProductCode() {
		return productCode;
	}
	
	public String getProductConfig() {
		return productConfig;
	}
	
	public String getProductName() {
		return productName;
	}
	
	@Override
	protected void onCreate(@NonNull MapboxLayerOptions initOptions) {
		PastAndFutureTileProductLayerOptions options =
				Preconditions.checkInstanceOf(initOptions, PastAndFutureTileProductLayerOptions.class);
		TileProductLayerOptions pastLayerOptions = options.pastLayerOptions;
		
		animated = pastLayerOptions.animated;
		productName = pastLayerOptions.productName;
		productCode = pastLayerOptions.productCode;
		productConfig = pastLayerOptions.productConfig;
		timestep = pastLayerOptions.productTimestep;
		// The maximum age comes from the combined options, while every other setting comes from
		// the past layer's options.
		maxAge = options.getMaxAge(); 
		instancesLimit = pastLayerOptions.instancesLimit;
		
		// For a product code X, the ids become tile_layer_X and tile_source_X, so two layers with
		// the same past code would share ids.
		layerId = String.format("%s_%s", "tile_layer", productCode);
		sourceId = String.format("%s_%s", "tile_source", productCode);
		
		CustomTileProductInstancesLoader pastLoader =
				new CustomTileProductInstancesLoader(productCode, productConfig, instancesLimit, maxAge,
				                                           pastWindowSeconds);
		
		CustomTileProductInstancesLoader futureLoader =
				new CustomTileProductInstancesLoader(options.futureLayerOptions.productCode, productConfig,
				                                           instancesLimit, maxAge, futureWindowSeconds);
		
		instancesLoader = new PastAndFutureProductInstancesLoader(pastLoader, futureLoader);
		
		tileProductLoader = new TileProductLoader(productCode, productConfig);
		
		// The WMS loader receives both codes so that it can switch per frame between past and
		// forecast.
		wmsLoader = new PastAndFutureProductWMSLoader(productCode, options.futureLayerOptions.productCode, productConfig);
		
		
		// Must run after instancesLoader is assigned, because the request goes through it.
		updateProductInstances();
		
	}
	
	@Override
	protected void onDestroy() {
		Log.v("onDestroy");
		// Cancelled before being cleared so that pending loads stop. A late LayerInstanceCallback
		// would still use tileProductLoader, which is null from here on.
		instancesLoader.cancel();
		instancesLoader = null;
		tileProductLoader = null;
		weatherMap.removeLayerWithId(layerId);
		weatherMap.removeSourceWithId(sourceId);
	}
	
	@Override
	protected void onRefresh() {
		
		updateProductInstances();
	}
	
	@Override
	protected void onUpdateOpacity() {
		Log.v("opacity - "+getOpacity()+ "mapOpacity - "+getMapLayersOpacity());
		getMapboxMap().getStyle(style -> {
			// The animation layer uses a fixed id, not one derived from the product code.
			RasterLayer animationLayer = (RasterLayer) style.getLayerAs("ID_ANIMATION_LAYER_ID");
			if (animationLayer != null) {
				// Effective opacity is the product of both values, for example 0.5 × 0.8 = 0.4.
				animationLayer.setProperties(PropertyFactory.rasterOpacity(getOpacity() * getMapLayersOpacity()));
			}
			RasterLayer layer = style.getLayerAs(layerId);
			if (layer != null) {
				layer.setProperties(PropertyFactory.rasterOpacity(getOpacity() * getMapLayersOpacity()));
			}
		});
	}
	
	@Override
	public void prepareAnimation(MapHelper.WMSMapRect wmsMapRect) {
		Log.v("wmsMapRect " + wmsMapRect.frame.toString());
		
		animationQuad = MapboxHelper.getQuad(wmsMapRect);
		
		// A blank bitmap of the frame's size seeds the image source until real frames arrive.
		animationBitmap = BitmapHelper.createBitmap(wmsMapRect.imageWidth, wmsMapRect.imageHeight, 0);
		Style.OnStyleLoaded onStyleLoaded = style -> {
			ImageSource imageSource = (ImageSource) style.getSource("ID_ANIMATION_IMAGE_SRC");
			RasterLayer animationLayer = (RasterLayer) style.getLayer("ID_ANIMATION_LAYER_ID");
			
			// Any previous animation layer and source are removed first so that new ones can be
			// added under the same ids.
			if (animationLayer != null) {
				weatherMap.removeLayer(animationLayer, MapboxLayerType.FilledData);
			}
			
			if (imageSource != null) {
				style.removeSource(imageSource);
			}
			
			style.addSource(new
					ImageSource("ID_ANIMATION_IMAGE_SRC", animationQuad, animationBitmap));
			
			animationLayer = new RasterLayer("ID_ANIMATION_LAYER_ID", "ID_ANIMATION_IMAGE_SRC");
			// Starts hidden; updateFrame makes it visible when the first bitmap arrives.
			animationLayer.setProperties(PropertyFactory.visibility(Property.NONE),
			                             PropertyFactory.rasterOpacity(getOpacity() * getMapLayersOpacity()));
			// Placed 0.1 above the tile layer's zIndex.
			weatherMap.addLayer(animationLayer, MapboxLayerType.FilledData, zIndex + 0.1f);
		};
		
		getMapboxMap().getStyle(onStyleLoaded);
	}
	
	/**
	 * The stored value is read only in onCreate when the loaders are built.
	 */
	public void setInstancesLimit(int instancesLimit) {
		this.instancesLimit = instancesLimit;
		if (instancesLoader == null) return;
	}
	
	/**
	 * The stored value is read only in onCreate when the loaders are built.
	 */
	public void setMaxAge(int maxAge) {
		this.maxAge = maxAge;
		if (instancesLoader == null) return;
	}
	
	@Override
	public void startAnimation() {
		
	}
	
	@Override
	public void stopAnimation() {
		// Copied into a local so the lambda uses the id as it is at call time.
		String layerId = this.layerId;
		getMapboxMap().getStyle(style -> {
			Layer layer = style.getLayer(layerId);
			if (layer != null) {
				layer.setProperties(PropertyFactory.visibility(Property.VISIBLE));
			}
		});
		
		// Only the layer is removed; the image source stays until the next prepareAnimation
		// replaces it.
		weatherMap.removeLayerWithId("ID_ANIMATION_LAYER_ID");
	}
	
	@Override
	public void updateFrame(Animation animation, Bitmap bitmap) {
		if (getMapboxMap() == null) return;
		getMapboxMap().getStyle(style -> {
			Layer animationLayer = style.getLayer("ID_ANIMATION_LAYER_ID");
			// Skips frames that arrive before prepareAnimation has added the layer, after
			// stopAnimation has removed it, or with no bitmap.
			if (animationLayer == null || bitmap == null) return;
			
			ImageSource imageSource = (ImageSource) style.getSource("ID_ANIMATION_IMAGE_SRC");
			imageSource.setImage(bitmap);
			animationLayer.setProperties(PropertyFactory.visibility(Property.VISIBLE));
			// The static tiles are hidden while frames play so that the two rasters don't overlap.
			Layer layer = style.getLayer(layerId);
			if (layer != null) {
				layer.setProperties(PropertyFactory.visibility(Property.NONE));
			}
		});
	}
	
	private void updateProductInstances() {
		Log.v("updateProductInstances");
		// Only the newest past instance drives the static tiles; forecast instances are used only
		// by the animation.
		instancesLoader.requestNewestProductInstance(new LayerInstanceCallback(this));
	}
	
	final void addTileSource(String time, String issuedTime) {
		String url = String.format(Locale.US, "tms/1.0.0/%s+%s+%s/{z}/{x}/{y}.png", productCode, productConfig,
		                           issuedTime != null ? issuedTime: time);
		
		String signedUrl = SDKConfiguration.getAPIClient().signURL(SDKConfiguration.getAPIHostController().get(),
		                                                    url,
		                                                    issuedTime != null && !issuedTime.isEmpty()? new APIParameters("valid_time", time) : new APIParameters());
		
		TileSet tileSet = new TileSet("tileset", signedUrl);
		// The TMS scheme numbers tile rows from the bottom, unlike the XYZ default.
		tileSet.setScheme("tms");
		
		// Each new instance replaces the old layer and source under the same ids.
		weatherMap.removeLayerWithId(layerId);
		weatherMap.removeSourceWithId(sourceId);
		
		Style.OnStyleLoaded onStyleLoaded = style -> {
			// 256 is the tile size in pixels.
			RasterSource rasterSource = new RasterSource(sourceId, tileSet, 256);
			style.addSource(rasterSource);
			
			Layer layer = new RasterLayer(layerId, sourceId);
			layer.setProperties(PropertyFactory.rasterOpacity(getOpacity() * getMapLayersOpacity()));
			weatherMap.addLayer(layer, MapboxLayerType.FilledData, zIndex);
		};
		
		getMapboxMap().getStyle(onStyleLoaded);
	}
	
}
