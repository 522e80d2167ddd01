/*
 * Adds nothing to MapboxLayerOptions; alert polygon layers use its stacking defaults.
 */
package com.bradanor.velocityweather.Mapbox.Layers.NWSAlertPolygons;

import com.bradanor.velocityweather.Mapbox.MapboxLayerOptions;

public class AlertPolygonsLayerOptions extends MapboxLayerOptions {
}
