// Stand-in for the Mapbox Maps SDK's Style (the SDK is a native renderer that can't run here): it keeps the layers in drawing order, the sources and the images.
package com.mapbox.mapboxsdk.maps;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.sources.RasterSource;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Style {
    private final MapboxMap map;
    private final String uri;
    private final List<Layer> layers = new ArrayList<>();
    private final Map<String, Source> sources = new LinkedHashMap<>();
    private final Map<String, Bitmap> images = new HashMap<>();

    Style(MapboxMap map, String uri) {
        this.map = map;
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    /** The layers, bottom first. */
    @NonNull
    public List<Layer> getLayers() {
        return new ArrayList<>(layers);
    }

    @Nullable
    public Layer getLayer(@NonNull String id) {
        for (Layer layer : layers) {
            if (layer.getId().equals(id)) {
                return layer;
            }
        }
        return null;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends Layer> T getLayerAs(@NonNull String id) {
        return (T) getLayer(id);
    }

    public void addLayer(@NonNull Layer layer) {
        addLayerAt(layer, layers.size());
    }

    /** An index past the top puts the layer on top. */
    public void addLayerAt(@NonNull Layer layer, int index) {
        if (getLayer(layer.getId()) != null) {
            // This stub throws IllegalStateException, while the SDK throws CannotAddLayerException
            // for a duplicate id.
            throw new IllegalStateException("Layer " + layer.getId() + " already exists");
        }
        layers.add(Math.max(0, Math.min(index, layers.size())), layer);
    }

    public void addLayerBelow(@NonNull Layer layer, @NonNull String below) {
        addLayerAt(layer, indexOf(below));
    }

    public void addLayerAbove(@NonNull Layer layer, @NonNull String above) {
        addLayerAt(layer, indexOf(above) + 1);
    }

    private int indexOf(String id) {
        Layer layer = getLayer(id);
        if (layer == null) {
            // This stub throws IllegalStateException, while the SDK raises CannotAddLayerException
            // when the anchor layer is missing.
            throw new IllegalStateException("Could not find layer " + id);
        }
        return layers.indexOf(layer);
    }

    public boolean removeLayer(@NonNull Layer layer) {
        return layers.remove(getLayer(layer.getId()));
    }

    @NonNull
    public List<Source> getSources() {
        return new ArrayList<>(sources.values());
    }

    @Nullable
    public Source getSource(@NonNull String id) {
        return sources.get(id);
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends Source> T getSourceAs(@NonNull String id) {
        return (T) sources.get(id);
    }

    /** A raster source has its tile under the camera requested at once. */
    public void addSource(@NonNull Source source) {
        if (sources.containsKey(source.getId())) {
            // This stub throws IllegalStateException, while the SDK throws
            // CannotAddSourceException for a duplicate source id.
            throw new IllegalStateException("Source " + source.getId() + " already exists");
        }
        sources.put(source.getId(), source);
        if (source instanceof RasterSource) {
            map.requestTile((RasterSource) source);
        }
    }

    /** A source that a layer still uses stays. */
    public boolean removeSource(@NonNull Source source) {
        for (Layer layer : layers) {
            if (source.getId().equals(layer.getSourceId())) {
                return false;
            }
        }
        return sources.remove(source.getId()) != null;
    }

    public void addImage(@NonNull String name, @NonNull Bitmap image) {
        images.put(name, image);
    }

    @Nullable
    public Bitmap getImage(@NonNull String id) {
        return images.get(id);
    }

    public static class Builder {
        private String uri;

        public Builder fromUri(@NonNull String uri) {
            this.uri = uri;
            return this;
        }

        public String getUri() {
            return uri;
        }
    }

    public interface OnStyleLoaded {
        void onStyleLoaded(@NonNull Style style);
    }
}
