package com.bradanor.velocityweather.Mapbox;

/**
 * The band of the style a layer is drawn in: filled data lowest, then lines, then points.
 */
public enum MapboxLayerType {
    FilledData,
    LineData,
    PointData
}
