/*
 * Shows a tiled weather product on the map and, when animated, a WMS animation drawn into a ground
 * overlay. onCreate builds three loaders and a TileManager, then asks for the newest instance.
 * That instance's date and forecast issued time go to the tile and WMS loaders before the tiles
 * are redrawn. Camera changes redraw tiles only after that first timestamp arrives. During
 * animation the tiles are hidden and a ground overlay, created in prepareAnimation and removed in
 * stopAnimation, shows each frame image.
 */
package com.bradanor.velocityweather.Map.Layers.TileProductLayer;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Core.Models.ProductInstance;
import com.bradanor.velocityweather.Map.Animation.Animation;
import com.bradanor.velocityweather.Map.Animation.WMSAnimation;
import com.bradanor.velocityweather.Map.Animation.WMSAnimationDelegate;
import com.bradanor.velocityweather.Map.AnimationLayer;
import com.bradanor.velocityweather.Map.LayerOptions;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileManager.TileManager;
import com.bradanor.velocityweather.Map.PointQuery.NWSAlertsPointQuery;
import com.bradanor.velocityweather.Map.PointQuery.PointQueryContract;
import com.bradanor.velocityweather.Map.PointQuery.TileProductPointQuery;
import com.bradanor.velocityweather.Utilities.BitmapHelper;
import com.bradanor.velocityweather.Utilities.Log;
import com.bradanor.velocityweather.Utilities.MapHelper;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class TileProductLayer extends AnimationLayer implements WMSAnimationDelegate {
    protected String productCode;
    protected String productConfig;
    protected String productName;
    private int instancesLimit;
    private int maxAge;

    /**
     * Serves tile data to the TileManager and holds the current instance timestamp; a null
     * timestamp means no instance has loaded yet.
     */
    TileProductLoader productLoader;
    private TileProductWMSLoader wmsLoader;
    private TileProductInstancesLoader instancesLoader;
    TileManager tileManager;

    /**
     * Exists only between prepareAnimation and stopAnimation, so every use checks for null first.
     */
    @Nullable
    private GroundOverlay overlay;

    public String getProductCode() { return productCode; }

    public String getProductConfig() {
        return productConfig;
    }

    public String getProductName() {
        return productName;
    }

    @Override
    protected void onCameraChange(CameraPosition camera, Projection projection) {
        super.onCameraChange(camera, projection);

        Log.v("position " + camera.toString());

        // Wait for first response of instances before updating the tile manager
        if (productLoader.getTimestamp() == null) return;

        tileManager.updateTiles(getCameraPosition(), getProjection());
    }

    @Override
    protected void onCreate(LayerOptions options) {
        // Fails early through Preconditions if the options are not TileProductLayerOptions.
        TileProductLayerOptions myOptions = Preconditions.checkInstanceOf(options, TileProductLayerOptions.class);
        Log.v(String.format("%s, %s, timestep - %f, limit - %d, maxAge - %d", myOptions.productCode,
                myOptions.productConfig, myOptions.productTimestep, myOptions.instancesLimit,
                myOptions.getMaxAge()));

        // Set the variables
        this.animated = myOptions.animated;
        this.productName = myOptions.productName;
        this.productCode = myOptions.productCode;
        this.productConfig = myOptions.productConfig;
        this.timestep = myOptions.productTimestep;
        this.maxAge = myOptions.getMaxAge();
        this.instancesLimit = myOptions.instancesLimit;
        // The instances loader copies instancesLimit and maxAge from the options; later changes go
        // through setInstancesLimit and setMaxAge.
        this.instancesLoader = new TileProductInstancesLoader(productCode, productConfig, instancesLimit, maxAge);
        this.productLoader = new TileProductLoader(productCode, productConfig);
        this.wmsLoader = new TileProductWMSLoader(productCode, productConfig);

        // Initialize the tile manager
        tileManager = new TileManager(getContext(), this, productLoader);
        // Effective opacity is the layer opacity times the map-layers opacity, for example 0.5 ×
        // 0.8 = 0.4.
        tileManager.setProduct(productCode, getOpacity() * getMapLayersOpacity(), getZIndex());

        // Request the newest instance of the product
        updateProductInstances();
    }

    @Override
    protected void onDestroy() {
        Log.v("onDestroy");
        // Pending instance requests are cancelled before the loaders are dropped.
        instancesLoader.cancel();
        instancesLoader = null;
        productLoader = null;

        tileManager.close();
        tileManager = null;
    }

    @Override
    protected void onRefresh() {
        // Request the newest instance of the product
        updateProductInstances();
    }

    @Override
    protected void onUpdateOpacity() {
        Log.v("opacity - " + getOpacity() + "mapOpacity - " + getMapLayersOpacity());
        tileManager.setOpacity(getOpacity()*getMapLayersOpacity());

        if (overlay == null) return;

        // GroundOverlay takes transparency, the inverse of opacity: an effective opacity of 0.4
        // gives 0.6.
        overlay.setTransparency(1.0f-getOpacity()*getMapLayersOpacity());
    }

    @Override
    public void prepareAnimation(MapHelper.WMSMapRect wmsMapRect) {
        Log.v("wmsMapRect " + wmsMapRect.frame.toString());
        LatLngBounds alignedBounds = getAlignedVisibleRegion();
        // The overlay starts with a blank bitmap sized to the WMS image and stays hidden until
        // startAnimation or updateFrame shows it.
        Bitmap emptyImage = BitmapHelper.createBitmap( wmsMapRect.imageWidth, wmsMapRect.imageHeight, 0 );

        overlay = addGroundOverlay(new GroundOverlayOptions()
                .positionFromBounds(alignedBounds)
                .image(BitmapDescriptorFactory.fromBitmap(emptyImage))
                .zIndex(getZIndex())
                .visible(false)
                .transparency(1.0f-getOpacity()*getMapLayersOpacity()));
    }

    public void setInstancesLimit(int limit) {
        this.instancesLimit = limit;

        // Before onCreate or after onDestroy there is no loader, so only the field is kept.
        if (instancesLoader == null) return;
        instancesLoader.setInstancesLimit(limit);
    }

    public void setMaxAge(int maxAge) {
        this.maxAge = maxAge;

        if (instancesLoader == null) return;
        instancesLoader.setMaxAge(maxAge);
    }

    @Override
    public void startAnimation() {
        // Swaps tiles for the overlay so only the animation frame is visible; without
        // prepareAnimation first, only the tiles are hidden.
        tileManager.setVisible(false);

        if (overlay == null) return;

        overlay.setVisible(true);
    }

    @Override
    public void stopAnimation() {
        tileManager.setVisible(true);

        if (overlay == null) return;

        overlay.setVisible(false);
        // Removing the overlay means the next animation needs prepareAnimation again to create a
        // fresh one.
        overlay.remove();
        overlay = null;
    }

    @Override
    public void updateFrame(Animation animation, Bitmap image) {
        if (overlay == null) return;

        // A missing frame hides the overlay instead of leaving the previous image on screen.
        if (image == null) {
            overlay.setVisible(false);
            return;
        }

        overlay.setVisible(true);
        overlay.setImage(BitmapDescriptorFactory.fromBitmap(image));
    }

    // --------------------------------------------------------------------------------
    // Animation
    // --------------------------------------------------------------------------------

    @Override
    public Animation getAnimation() {
        // Non-animated layers report no animation.
        if (!animated) return null;

        // Passes this layer as the WMSAnimationDelegate, together with the WMS loader and the
        // instances loader as the WMSProductInstancesDataSource.
        return new WMSAnimation(timestep, getAlignedWMSMapRect(), this, this.wmsLoader, this.instancesLoader);
    }

    @Override
    public void getPointQuery(@NonNull LatLng coordinate, @NonNull PointQueryContract.Callback callback) {
        Preconditions.checkNotNull(coordinate, "coordiante cannot be null");
        Preconditions.checkNotNull(callback, "callback cannot be null");

        // Only these four codes count as alerts. Each maps to the type given to
        // NWSAlertsPointQuery, for example alert-all-poly becomes all-poly.
        boolean isAlert = productCode.equals("alert-all") ||
                productCode.equals("alert-all-poly") ||
                productCode.equals("alert-poly") ||
                productCode.equals("alert-marine");
        PointQueryContract.Loader loader = null;
        if ( isAlert ) {
            String alertType = "all";
            switch ( productCode ) {
                case "alert-all":
                default:
                    alertType = "all";
                    break;
                case "alert-all-poly":
                    alertType = "all-poly";
                    break;
                case "alert-poly":
                    alertType = "poly";
                    break;
                case "alert-marine":
                    alertType = "marine";
                    break;
            }
            loader = new NWSAlertsPointQuery(alertType);
        } else {
            // The query carries the timestamp and forecast issued time of the displayed instance,
            // which stay null until the first instance arrives.
            TileProductPointQuery pointQuery = new TileProductPointQuery(productCode, productConfig);
            pointQuery.forecastIssuedTime = productLoader.getForecastIssuedTime();
            pointQuery.timestamp = productLoader.getTimestamp();
            loader = pointQuery;
        }

        loader.getPointQuery(coordinate, callback);
    }

    // --------------------------------------------------------------------------------
    // Instances
    // --------------------------------------------------------------------------------

    private void updateProductInstances() {
        Log.v("updateProductInstances");
        // Asks for the single newest instance; a null instance or an error leaves the current
        // timestamps and tiles as they are.
        instancesLoader.requestNewestProductInstance(new TileProductInstancesLoader.ProductInstanceCallback() {
            @Override
            public void onInstanceLoaded(ProductInstance instance, String forecastIssuedTime) {
                if (instance != null) {
                    // productLoader gets the timestamp before updateTiles, so the redrawn tiles
                    // use the new instance; this also lets onCameraChange start updating tiles.
                    productLoader.setTimestamp(instance.date);
                    productLoader.setForecastIssuedTime(forecastIssuedTime);

                    // Product, opacity and z-index are set again before the tiles are redrawn for
                    // the current camera.
                    tileManager.setProduct(productCode, getOpacity()*getMapLayersOpacity(), getZIndex());
                    tileManager.updateTiles(getCameraPosition(), getProjection());

                    // The WMS loader receives the same date and forecast issued time as the tile
                    // loader.
                    wmsLoader.setTimestamp(instance.date);
                    wmsLoader.setForecastIssuedTime(forecastIssuedTime);
                }
            }

            @Override
            public void onDataNotAvailable() {
                Log.e("unable to get product instances");
            }
        });
    }
}
