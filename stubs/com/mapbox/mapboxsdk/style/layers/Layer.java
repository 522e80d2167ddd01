// Stand-in for the Mapbox Maps SDK's style Layer (the SDK is a native renderer that can't run here): it keeps its properties.
package com.mapbox.mapboxsdk.style.layers;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Layer {
    private final String id;
    private final String sourceId;
    final Map<String, Object> properties = new LinkedHashMap<>();

    protected Layer(String id, String sourceId) {
        this.id = id;
        this.sourceId = sourceId;
    }

    public String getId() {
        return id;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setProperties(PropertyValue<?>... values) {
        for (PropertyValue<?> value : values) {
            properties.put(value.name, value.value);
        }
    }

    public PropertyValue<String> getVisibility() {
        Object visibility = properties.get("visibility");
        return new PropertyValue<>("visibility", visibility == null ? Property.VISIBLE : (String) visibility);
    }
}
