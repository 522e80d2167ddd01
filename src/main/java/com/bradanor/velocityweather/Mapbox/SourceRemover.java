package com.bradanor.velocityweather.Mapbox;

import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.sources.Source;

// Removes the source with the given id from the style once it is loaded.
public final class SourceRemover implements Style.OnStyleLoaded {

    private final String sourceId;

    public SourceRemover(final String sourceId) {
        this.sourceId = sourceId;
    }

    @Override
    public final void onStyleLoaded(Style style) {
        Source source = style.getSource(sourceId);
        if (source != null)
            style.removeSource(source);
    }
}
