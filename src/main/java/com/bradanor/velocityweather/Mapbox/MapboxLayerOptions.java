package com.bradanor.velocityweather.Mapbox;

/**
 * How a layer is stacked and drawn: its z index within its band, its opacity and its band.
 */
public class MapboxLayerOptions {
    public float zIndex = 0.5f;
    public float opacity = 1.0f;
    public MapboxLayerType layerType = MapboxLayerType.FilledData;

    public float getZIndex() {
        return zIndex;
    }

    public float getOpacity() {
        return opacity;
    }

    public MapboxLayerType getLayerType() {
        return layerType;
    }
}
