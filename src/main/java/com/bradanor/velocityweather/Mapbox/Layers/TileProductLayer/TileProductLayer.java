/*
 * Shows one weather tile product on a Mapbox map as a raster layer and, when animated, provides a
 * WMS animation whose frames are drawn through a separate image-backed raster layer. onCreate
 * copies the options, builds the three loaders and requests the newest product instance. The
 * callback for that request calls addTileSource, which replaces the layer and source named after
 * the product code with ones pointing at a signed TMS URL. During animation, prepareAnimation
 * recreates the hidden image layer, updateFrame swaps in each frame and hides the tile layer, and
 * stopAnimation shows the tile layer again and removes the image layer. Both layers use the
 * layer's opacity multiplied by the map-wide layer opacity.
 */
package com.bradanor.velocityweather.Mapbox.Layers.TileProductLayer;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.APIParameters;
import com.bradanor.velocityweather.Core.SDKConfiguration;
import com.bradanor.velocityweather.Map.Animation.Animation;
import com.bradanor.velocityweather.Map.Animation.WMSAnimation;
import com.bradanor.velocityweather.Map.Animation.WMSAnimationDelegate;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileProductInstancesLoader;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileProductLoader;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileProductWMSLoader;
import com.bradanor.velocityweather.Map.PointQuery.NWSAlertsPointQuery;
import com.bradanor.velocityweather.Map.PointQuery.PointQueryContract;
import com.bradanor.velocityweather.Map.PointQuery.TileProductPointQuery;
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
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.RasterLayer;
import com.mapbox.mapboxsdk.style.sources.ImageSource;
import com.mapbox.mapboxsdk.style.sources.RasterSource;
import com.mapbox.mapboxsdk.style.sources.TileSet;

import java.util.Locale;

public class TileProductLayer extends MapboxAnimationLayer implements WMSAnimationDelegate {

    protected String productName;
    protected String productCode;
    protected String productConfig;

    private int instancesLimit;
    private int maxAge;
    private String layerId;
    private String sourceId;
    private LatLngQuad quad;
    private Bitmap bitmap;

    private TileProductInstancesLoader instancesLoader;
    /**
     * Package-private so that TileProductInstanceCallback can record the loaded instance's time
     * and issue time on it.
     */
    TileProductLoader productLoader;
    private TileProductWMSLoader wmsLoader;

    @Override
    public Animation getAnimation(){
        // Non-animated layers return null; otherwise the animation gets this layer as its
        // delegate, together with the WMS and instances loaders.
        if(!animated){return null;}

        return new WMSAnimation(timestep, getAlignedWMSMapRect(), this, this.wmsLoader, this.instancesLoader);
    }

    @Override
    public String getLayerId() {
        return layerId;
    }

    @Override
    public void getPointQuery(@NonNull LatLng coordiante, @NonNull PointQueryContract.Callback callback) {
        Preconditions.checkNotNull(coordiante,"coordiante cannot be null");
        Preconditions.checkNotNull(callback,"callback cannot be null");

        PointQueryContract.Loader pointQuery;
        // Alert codes go to the alerts point query with the "alert-" prefix dropped, so
        // "alert-all-poly" becomes "all-poly". Every other code uses the tile product query,
        // stamped with the time and issue time the product loader holds.
        switch (productCode) {
            case "alert-all":
            case "alert-all-poly":
            case "alert-poly":
            case "alert-marine":
                // Map the tile product code to the alerts API product code
                String alertsProductCode = productCode;
                switch (productCode) {
                    case "alert-all":
                        alertsProductCode = "all";
                        break;
                    case "alert-all-poly":
                        alertsProductCode = "all-poly";
                        break;
                    case "alert-poly":
                        alertsProductCode = "poly";
                        break;
                    case "alert-marine":
                        alertsProductCode = "marine";
                        break;
                    default:
                        break;
                }
                pointQuery = new NWSAlertsPointQuery(alertsProductCode);
                break;
            default:
                TileProductPointQuery pointQueryType = new TileProductPointQuery(productCode, productConfig);
                pointQueryType.forecastIssuedTime = productLoader.getForecastIssuedTime();
                pointQueryType.timestamp = productLoader.getTimestamp();
                pointQuery = pointQueryType;
                break;
        }

        pointQuery.getPointQuery(MbUtil.toGm(coordiante),callback);
    }

    public String getProductCode(){
        return productCode;
    }

    public String getProductConfig(){
        return productConfig;
    }

    public String getProductName(){
        return productName;
    }

    @Override
    protected void onCreate(MapboxLayerOptions layerOptions){
        // Fails unless the options are TileProductLayerOptions.
        TileProductLayerOptions options = Preconditions.checkInstanceOf(layerOptions,TileProductLayerOptions.class);

        Log.v(String.format("%s, %s, timestep - %f, limit - %d, maxAge - %d", options.productCode, options.productConfig, options.productTimestep, options.instancesLimit, options.getMaxAge()));

        this.animated = options.animated;
        this.productName = options.productName;
        this.productCode = options.productCode;
        this.productConfig = options.productConfig;
        this.timestep = options.productTimestep;
        this.maxAge = options.getMaxAge();
        this.instancesLimit = options.instancesLimit;
        // The ids depend only on the product code, so code "radar" gives "tile_layer_radar" and
        // "tile_source_radar". addTileSource and onDestroy find the map objects by these ids.
        this.layerId = String.format("%s_%s", "tile_layer", productCode);
        this.sourceId = String.format("%s_%s", "tile_source", productCode);

        // The loaders must exist before updateProductInstances runs, because it uses
        // instancesLoader.
        instancesLoader = new TileProductInstancesLoader(productCode,productConfig, instancesLimit, maxAge);
        productLoader = new TileProductLoader(productCode,productConfig);
        wmsLoader = new TileProductWMSLoader( productCode,productConfig);

        updateProductInstances();
    }

    @Override
    protected void onDestroy() {
        Log.v("onDestroy");

        // The pending instance request is cancelled before the loaders are dropped. After this,
        // setInstancesLimit and setMaxAge only store their values.
        instancesLoader.cancel();
        instancesLoader = null;
        productLoader = null;

        weatherMap.removeLayerWithId(layerId);
        weatherMap.removeSourceWithId(sourceId);
    }

    @Override
    protected void onRefresh(){
        updateProductInstances();
    }

    private void updateProductInstances(){
        Log.v("updateProductInstances");

        // A fresh callback is made for each request; when an instance arrives it calls back into
        // addTileSource on this layer.
        instancesLoader.requestNewestProductInstance( new TileProductInstanceCallback(this));
    }

    @Override
    protected void onUpdateOpacity(){
        Log.v("opacity - " + getOpacity() + "mapOpacity - " + getMapLayersOpacity());

        // Either layer may be absent: the animation layer exists only after prepareAnimation, and
        // the tile layer only after addTileSource. For example, opacity 0.5 and map opacity 0.8
        // give a raster opacity of 0.4.
        getMapboxMap().getStyle(style -> {
            Layer layer = style.getLayerAs("ID_ANIMATION_LAYER_ID");
            if( layer != null){
                layer.setProperties( PropertyFactory.rasterOpacity(getOpacity() * getMapLayersOpacity()));
            }

            layer = style.getLayerAs(layerId);
            if( layer != null) {
                layer.setProperties( PropertyFactory.rasterOpacity(getOpacity() * getMapLayersOpacity()));
            }
        });
    }

    // TILE ANIMATION

    @Override
    public void prepareAnimation(MapHelper.WMSMapRect wmsMapRect) {
        Log.v("wmsMapRect " + wmsMapRect.frame.toString());

        // The quad places the frame image on the map, and the bitmap is a blank image sized to the
        // rect's image width and height, used as the first content of the image source.
        quad = MapboxHelper.getQuad(wmsMapRect);
        bitmap = BitmapHelper.createBitmap(wmsMapRect.imageWidth, wmsMapRect.imageHeight, 0);

        getMapboxMap().getStyle(style -> {
            // Animation source and layer
            ImageSource imageSource = (ImageSource) style.getSource("ID_ANIMATION_IMAGE_SRC");
            RasterLayer rasterLayer = (RasterLayer) style.getLayer("ID_ANIMATION_LAYER_ID");

            // Any earlier animation layer and source are removed so that preparing again reuses
            // the same ids. The layer goes first, since Mapbox does not remove a source that a
            // layer still uses.
            if(rasterLayer != null){
                weatherMap.removeLayer(rasterLayer, MapboxLayerType.FilledData);
            }

            if( imageSource != null){
                style.removeSource(imageSource);
            }

            style.addSource(new ImageSource("ID_ANIMATION_IMAGE_SRC",quad,bitmap));

            rasterLayer = new RasterLayer("ID_ANIMATION_LAYER_ID","ID_ANIMATION_IMAGE_SRC");
            // The layer starts hidden and is shown by updateFrame once a frame arrives. Its
            // z-index of zIndex + 0.1 puts it just above the tile layer.
            rasterLayer.setProperties(PropertyFactory.visibility("none"),
                    PropertyFactory.rasterOpacity( getOpacity() * getMapLayersOpacity()));

            weatherMap.addLayer(rasterLayer, MapboxLayerType.FilledData,zIndex + 0.1f);
        });
    }

    public void setInstancesLimit(int instanceLimit){
        // Stored on the layer and, between onCreate and onDestroy, also passed to the instances
        // loader.
        this.instancesLimit = instanceLimit;

        if (instancesLoader == null) return;

        instancesLoader.setInstancesLimit(instanceLimit);
    }

    public void setMaxAge(int maxAge){
        // Stored on the layer and, between onCreate and onDestroy, also passed to the instances
        // loader.
        this.maxAge = maxAge;

        if (instancesLoader == null) return;

        instancesLoader.setMaxAge(maxAge);
    }

    @Override
    public void startAnimation() {

    }

    @Override
    public void stopAnimation() {
        // The tile layer is made visible inside the style callback, while the animation layer is
        // removed directly through weatherMap.
        String finalLayerId = this.layerId;
        getMapboxMap().getStyle(style -> {
            // Display the tile layer
            Layer layer = style.getLayer(finalLayerId);
            if (layer != null) {
                layer.setProperties(PropertyFactory.visibility("visible"));
            }
        });
        weatherMap.removeLayerWithId("ID_ANIMATION_LAYER_ID");
    }

    @Override
    public void updateFrame(Animation animation, Bitmap image ) {
        getMapboxMap().getStyle(style -> {
            Layer layer = style.getLayer("ID_ANIMATION_LAYER_ID");
            // Frames that arrive when there is no animation layer, or with a null image, are
            // ignored. Each shown frame makes the animation layer visible and hides the tile
            // layer.
            if (layer != null && image != null) {
                ImageSource imageSource = (ImageSource) style.getSource("ID_ANIMATION_IMAGE_SRC");

                imageSource.setImage(image);
                layer.setProperties(PropertyFactory.visibility("visible"));

                layer = style.getLayer(layerId);
                if (layer != null) {
                    layer.setProperties(PropertyFactory.visibility("none"));
                }
            }
        });
    }

    final void addTileSource(String time, String issuetime){
        String epoch = time;
        String templateFormat = "tms/1.0.0/%s+%s+%s/{z}/{x}/{y}.png";

        // The path uses the issue time when one is given and the instance time otherwise. For code
        // "radar", config "c1", time T and issue time I, the path is
        // "tms/1.0.0/radar+c1+I/{z}/{x}/{y}.png" with valid_time=T. With no issue time, the path
        // holds T and there are no parameters. An empty issue time still replaces T in the path
        // but adds no valid_time.
        if( issuetime != null){
            epoch = issuetime;
        }

        String tileURLTemplate = SDKConfiguration.getAPIClient().signURL(SDKConfiguration.getAPIHostController().get(),
                String.format(Locale.US, templateFormat, productCode, productConfig, epoch),
                issuetime != null && !issuetime.isEmpty() ? new APIParameters("valid_time", time) : new APIParameters());

        TileSet tileSet = new TileSet("tileset",tileURLTemplate);
        // The path is a TMS one, so the tile rows are counted from the bottom, as the TMS scheme
        // expects.
        tileSet.setScheme("tms");

        // The old layer and source are removed before new ones with the same ids are added, the
        // layer before its source.
        weatherMap.removeLayerWithId(layerId);
        weatherMap.removeSourceWithId(sourceId);

        getMapboxMap().getStyle(style -> {
            // The source expects tiles 256 pixels on a side.
            style.addSource(new RasterSource(sourceId,tileSet,256));
            RasterLayer layer = new RasterLayer(layerId,sourceId);
            layer.setProperties(PropertyFactory.rasterOpacity(getOpacity() * getMapLayersOpacity()));

            // The tile layer sits at zIndex, just below the animation layer at zIndex + 0.1.
            weatherMap.addLayer(layer,MapboxLayerType.FilledData,zIndex);
        });
    }
}
