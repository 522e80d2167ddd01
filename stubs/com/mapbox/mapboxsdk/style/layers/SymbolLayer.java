// Stand-in for the Mapbox Maps SDK's SymbolLayer (the SDK is a native renderer that can't run here).
package com.mapbox.mapboxsdk.style.layers;

import com.mapbox.mapboxsdk.style.expressions.Expression;

public class SymbolLayer extends Layer {
    public SymbolLayer(String layerId, String sourceId) {
        super(layerId, sourceId);
    }

    public void setFilter(Expression filter) {
        properties.put("filter", filter);
    }
}
