/*
 * Draws a map-style product as tiles. onCreate sets up anti-aliased paint, builds a TileManager
 * fed by the inner data source and loads tiles for the current camera. onCameraChange refreshes
 * the tiles, and onDestroy closes the manager. Tile bytes are fetched synchronously with
 * MapProductRequest for the stored product code, at full opacity.
 */
package com.bradanor.velocityweather.Map.Layers.StyleLayer;

import android.graphics.Paint;

import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Core.Requests.MapProductRequest;
import com.bradanor.velocityweather.Map.Layer;
import com.bradanor.velocityweather.Map.LayerOptions;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileManager.TileManager;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileManager.TileManagerDataSource;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CameraPosition;

public final class MapStyleLayer extends Layer {

    private Paint paint = new Paint();
    private String productCode = null;
    private TileManager tileManager;

    @Override
    protected void onCameraChange(CameraPosition camera, Projection projection) {
        // Depends on tileManager, which onCreate builds.
        tileManager.updateTiles(getCameraPosition(), getProjection());
    }

    @Override
    protected void onCreate(LayerOptions options) {
        MapStyleLayerOptions myOptions = (MapStyleLayerOptions) options;
        this.productCode = myOptions.productCode;

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        tileManager = new TileManager(getContext(), this, new MapStyleTileDataSource());
        tileManager.setProduct(productCode, 1.0f, getZIndex());
        tileManager.updateTiles(getCameraPosition(), getProjection());
    }

    @Override
    protected void onDestroy() {
        tileManager.close();
    }

    private class MapStyleTileDataSource implements TileManagerDataSource {
        @Nullable
        @Override
        public byte[] fetchTileData(int x, int y, int zoom) {
            // Flips the row from top-origin to bottom-origin numbering: at zoom 2 there are 4
            // rows, so y = 0 becomes 3 and y = 3 becomes 0.
            int flippedY = (1 << zoom)-y-1;
            MapProductRequest req = new MapProductRequest(productCode, zoom, x, flippedY);
            return req.executeSync();
        }
    }
}
