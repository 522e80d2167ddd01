// Stand-in for the Mapbox Maps SDK's LineLayer (the SDK is a native renderer that can't run here).
package com.mapbox.mapboxsdk.style.layers;

public class LineLayer extends Layer {
    public LineLayer(String layerId, String sourceId) {
        super(layerId, sourceId);
    }

    public LineLayer withProperties(PropertyValue<?>... properties) {
        setProperties(properties);
        return this;
    }

    public PropertyValue<String> getLineColor() {
        return new PropertyValue<>("line-color", (String) properties.get("line-color"));
    }
}
