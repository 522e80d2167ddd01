// Stand-in for the Mapbox Maps SDK's PropertyFactory (the SDK is a native renderer that can't run here).
package com.mapbox.mapboxsdk.style.layers;

import com.mapbox.mapboxsdk.style.expressions.Expression;

public final class PropertyFactory {
    private PropertyFactory() {
    }

    public static PropertyValue<String> visibility(String value) {
        return new PropertyValue<>("visibility", value);
    }

    public static PropertyValue<Float> rasterOpacity(Float value) {
        return new PropertyValue<>("raster-opacity", value);
    }

    public static PropertyValue<String> lineColor(int color) {
        // Writes the packed color as eight hex digits, alpha first, so 0xFF0000FF gives
        // "#FF0000FF"; the SDK writes an rgba(...) string instead.
        return new PropertyValue<>("line-color", String.format("#%08X", color));
    }

    public static PropertyValue<Expression> lineWidth(Expression value) {
        return new PropertyValue<>("line-width", value);
    }

    public static PropertyValue<String> lineJoin(String value) {
        return new PropertyValue<>("line-join", value);
    }

    public static PropertyValue<String> lineCap(String value) {
        return new PropertyValue<>("line-cap", value);
    }

    public static PropertyValue<String> iconImage(String value) {
        return new PropertyValue<>("icon-image", value);
    }

    public static PropertyValue<Expression> iconImage(Expression value) {
        return new PropertyValue<>("icon-image", value);
    }

    public static PropertyValue<Expression> iconAnchor(Expression value) {
        return new PropertyValue<>("icon-anchor", value);
    }

    public static PropertyValue<Expression> iconOffset(Expression value) {
        return new PropertyValue<>("icon-offset", value);
    }

    public static PropertyValue<Boolean> iconAllowOverlap(Boolean value) {
        return new PropertyValue<>("icon-allow-overlap", value);
    }

    public static PropertyValue<Boolean> iconIgnorePlacement(Boolean value) {
        return new PropertyValue<>("icon-ignore-placement", value);
    }
}
