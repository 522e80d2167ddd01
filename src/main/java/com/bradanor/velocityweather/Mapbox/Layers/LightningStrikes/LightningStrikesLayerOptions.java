/*
 * Adds nothing to MapboxLayerOptions; lightning layers use its stacking defaults.
 */
package com.bradanor.velocityweather.Mapbox.Layers.LightningStrikes;

import com.bradanor.velocityweather.Mapbox.MapboxLayerOptions;

public class LightningStrikesLayerOptions extends MapboxLayerOptions {
}
