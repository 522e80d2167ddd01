// Stand-in for the Mapbox annotation plugin's SymbolManager (the Mapbox SDK is a native renderer that can't run here): it keeps the symbols and their listeners.
package com.mapbox.mapboxsdk.plugins.annotation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.sources.GeoJsonOptions;

import java.util.ArrayList;
import java.util.List;

public class SymbolManager {
    private final List<Symbol> symbols = new ArrayList<>();
    private final List<OnSymbolClickListener> clickListeners = new ArrayList<>();
    private final List<OnSymbolDragListener> dragListeners = new ArrayList<>();
    private long nextId;

    public SymbolManager(@NonNull MapView mapView, @NonNull MapboxMap mapboxMap, @NonNull Style style,
                         @Nullable String belowLayerId) {
        this(mapView, mapboxMap, style, belowLayerId, null);
    }

    /**
     * Empty here, so nothing is added to the style; the plugin's manager adds a GeoJSON source and
     * a symbol layer to the style.
     */
    public SymbolManager(@NonNull MapView mapView, @NonNull MapboxMap mapboxMap, @NonNull Style style,
                         @Nullable String belowLayerId, @Nullable GeoJsonOptions geoJsonOptions) {
    }

    public Symbol create(SymbolOptions options) {
        Symbol symbol = new Symbol(nextId++, options);
        symbols.add(symbol);
        return symbol;
    }

    public void delete(Symbol symbol) {
        symbols.remove(symbol);
    }

    public void addClickListener(@NonNull OnSymbolClickListener listener) {
        clickListeners.add(listener);
    }

    public void addDragListener(@NonNull OnSymbolDragListener listener) {
        dragListeners.add(listener);
    }

    public void removeClickListener(@NonNull OnSymbolClickListener listener) {
        clickListeners.remove(listener);
    }

    public void removeDragListener(@NonNull OnSymbolDragListener listener) {
        dragListeners.remove(listener);
    }

    public void onDestroy() {
        symbols.clear();
        clickListeners.clear();
        dragListeners.clear();
    }

    /**
     * Ignores its value here, as do the next two setters; the plugin sets these on its symbol
     * layer's layout.
     */
    public void setIconAllowOverlap(Boolean value) {
    }

    public void setIconIgnorePlacement(Boolean value) {
    }

    public void setTextAllowOverlap(Boolean value) {
    }
}
