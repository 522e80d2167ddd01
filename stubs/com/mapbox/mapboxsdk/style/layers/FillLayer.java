// Stand-in for the Mapbox Maps SDK's FillLayer (the SDK is a native renderer that can't run here).
package com.mapbox.mapboxsdk.style.layers;

public class FillLayer extends Layer {
    public FillLayer(String layerId, String sourceId) {
        super(layerId, sourceId);
    }
}
