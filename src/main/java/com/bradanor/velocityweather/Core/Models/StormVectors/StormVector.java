/*
 * Mutable holder for one storm cell; StormVectorParser sets the coordinate from a [lon, lat] pair,
 * then the direction and speed.
 */
package com.bradanor.velocityweather.Core.Models.StormVectors;

import com.bradanor.velocityweather.Core.Models.APIModel;
import com.google.android.gms.maps.model.LatLng;

/**
 * A storm cell's position and motion.
 */
public class StormVector implements APIModel {
    public LatLng coordinate;
    public double direction;
    public double speed;
}
