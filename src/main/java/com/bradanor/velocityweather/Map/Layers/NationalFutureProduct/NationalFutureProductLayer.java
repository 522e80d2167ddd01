/*
 * Shows a forecast product as map tiles and, when animated, as a ground-overlay animation.
 * onCreate fixes the product codes, builds the instance, tile and WMS loaders and the tile
 * manager, then asks for the newest instance; LayerInstanceCallback sets the loader's time and
 * updates the tiles. Camera changes refresh the tiles, and onRefresh asks for the newest instance
 * again. During an animation the tiles are hidden and a ground overlay shows each frame. Stopping
 * restores the tiles and removes that overlay.
 */
package com.bradanor.velocityweather.Map.Layers.NationalFutureProduct;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Map.Animation.Animation;
import com.bradanor.velocityweather.Map.Animation.WMSAnimation;
import com.bradanor.velocityweather.Map.Animation.WMSAnimationDelegate;
import com.bradanor.velocityweather.Map.AnimationLayer;
import com.bradanor.velocityweather.Map.LayerOptions;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileManager.TileManager;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileProductInstancesLoader;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileProductLoader;
import com.bradanor.velocityweather.Map.PointQuery.PointQueryContract;
import com.bradanor.velocityweather.Map.PointQuery.TileProductPointQuery;
import com.bradanor.velocityweather.Utilities.BitmapHelper;
import com.bradanor.velocityweather.Utilities.MapHelper;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class NationalFutureProductLayer extends AnimationLayer implements WMSAnimationDelegate {
    protected String productName;
    protected String productCode;
    protected String productConfig;
    /**
     * Passed with instancesLimit to both instance loaders in onCreate.
     */
    public int maxAge;
    public int instancesLimit;
    /**
     * Package-private so LayerInstanceCallback can set the loader's time and update the tiles.
     */
    TileManager tileManager;
    TileProductLoader productLoader;

    private NationalFutureProductInstancesLoader instancesLoader;

    private NationalFutureProductWMSLoader wmsLoader;

    private GroundOverlay overlay;

    public String getProductCode() {
        return productCode;
    }

    public String getProductConfig() {
        return productConfig;
    }

    @Override
    public Animation getAnimation() {
        // A layer that is not animated offers no animation, so callers get null.
        if (!animated) {
            return null;
        }
        return new WMSAnimation(timestep, getAlignedWMSMapRect(), this, wmsLoader, instancesLoader);
    }

    @Override
    public void getPointQuery(@NonNull final LatLng coordinate, @NonNull final PointQueryContract.Callback callback) {
        Preconditions.checkNotNull(coordinate, "coordiante cannot be null");
        Preconditions.checkNotNull(callback, "callback cannot be null");

        TileProductPointQuery prodPointQuery =
                new TileProductPointQuery(productCode, productConfig);

        // Copies the loader's current time and issue time, so the query answers for the instance
        // the tiles are showing.
        prodPointQuery.forecastIssuedTime = productLoader.getForecastIssuedTime();
        prodPointQuery.timestamp = productLoader.getTimestamp();
        prodPointQuery.getPointQuery(coordinate, callback);
    }

    public String getProductName() {
        return productName;
    }

    @Override
    protected void onCameraChange(CameraPosition cameraPosition, Projection projection) {
        super.onCameraChange(cameraPosition, projection);
        tileManager.updateTiles(getCameraPosition(), getProjection());
    }

    @Override
    protected void onCreate(LayerOptions opts) {
        final NationalFutureProductLayerOptions options = Preconditions.checkInstanceOf(opts, NationalFutureProductLayerOptions.class);

        animated = options.animated;
        productName = options.productName;
        // The product code and config are fixed here and ignore the options; only the first code
        // drives the tiles and the newest-instance lookup.
        productCode = "C39-0x0302-0";
        productConfig = "Mask1-Mercator";
        timestep = options.productTimestep;
        maxAge = options.getMaxAge();
        instancesLimit = options.instancesLimit;

        TileProductInstancesLoader firstLoader =
                new TileProductInstancesLoader("C39-0x0302-0", productConfig, instancesLimit, maxAge);
        // The second product code is used only to merge instance lists and in the WMS loader for
        // animation.
        TileProductInstancesLoader secondLoader =
                new TileProductInstancesLoader("C39-0x0309-0", productConfig, instancesLimit, maxAge);
        instancesLoader = new NationalFutureProductInstancesLoader(firstLoader, secondLoader);

        productLoader = new TileProductLoader("C39-0x0302-0", productConfig);
        wmsLoader = new NationalFutureProductWMSLoader("C39-0x0302-0", "C39-0x0309-0", productConfig);

        tileManager = new TileManager(getContext(), this, productLoader);
        // The effective opacity is the product of the two opacities; for example, 0.8 and 0.5 give
        // 0.4.
        tileManager.setProduct(productCode, getMapLayersOpacity() * getOpacity(), getZIndex());
        instancesLoader.requestNewestProductInstance(new LayerInstanceCallback(this));
    }

    @Override
    protected void onDestroy() {
        tileManager.close();
    }

    @Override
    public void onRefresh() {
        instancesLoader.requestNewestProductInstance(new LayerInstanceCallback(this));
    }

    @Override
    protected void onUpdateOpacity() {
        tileManager.setOpacity(getMapLayersOpacity() * getOpacity());
        if (overlay != null) {
            // The overlay takes transparency rather than opacity, so an opacity of 0.4 becomes a
            // transparency of 0.6.
            overlay.setTransparency(1.0f - getMapLayersOpacity() * getOpacity());
        }
    }

    @Override
    public void prepareAnimation(MapHelper.WMSMapRect aligned) {
        // The position comes from the aligned visible region, and the blank transparent bitmap is
        // sized to the aligned image, so frames fit that area; the overlay starts hidden.
        LatLngBounds bounds = getAlignedVisibleRegion();
        Bitmap bitmap = BitmapHelper.createBitmap(aligned.imageWidth, aligned.imageHeight, Color.TRANSPARENT);
        GroundOverlayOptions options = new GroundOverlayOptions()
                .positionFromBounds(bounds)
                .image(BitmapDescriptorFactory.fromBitmap(bitmap))
                .zIndex(getZIndex())
                .visible(false)
                .transparency(1.0f - getMapLayersOpacity() * getOpacity());
        overlay = addGroundOverlay(options);
    }

    @Override
    public void startAnimation() {
        // Relies on prepareAnimation having created the overlay.
        tileManager.setVisible(false);
        overlay.setVisible(true);
    }

    @Override
    public void stopAnimation() {
        tileManager.setVisible(true);
        overlay.setVisible(false);
        // The overlay is removed from the map here, so the next animation needs prepareAnimation
        // to create a new one.
        overlay.remove();
    }

    @Override
    public void updateFrame(Animation animation, Bitmap bitmap) {
        // A null frame hides the overlay instead of showing an empty image.
        if (bitmap != null) {
            overlay.setVisible(true);
            overlay.setImage(BitmapDescriptorFactory.fromBitmap(bitmap));
        } else {
            overlay.setVisible(false);
        }
    }
}
