// Stand-in for the Mapbox Maps SDK's RasterLayer (the SDK is a native renderer that can't run here).
package com.mapbox.mapboxsdk.style.layers;

public class RasterLayer extends Layer {
    public RasterLayer(String layerId, String sourceId) {
        super(layerId, sourceId);
    }

    public PropertyValue<Float> getRasterOpacity() {
        return new PropertyValue<>("raster-opacity", (Float) properties.get("raster-opacity"));
    }
}
