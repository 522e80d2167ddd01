package com.bradanor.velocityweather.Map.Layers.StormVectors;

/**
 * Base of the storm vector loaders, one per source.
 */
public abstract class StormVectorsLoader {
}
