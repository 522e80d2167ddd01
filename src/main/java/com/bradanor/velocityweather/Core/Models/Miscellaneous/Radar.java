/*
 * A radar site given by an identifier and a coordinate, returned in a RadarArray.
 */
package com.bradanor.velocityweather.Core.Models.Miscellaneous;

import com.bradanor.velocityweather.Core.Models.APIModel;
import com.google.android.gms.maps.model.LatLng;

/**
 * A NEXRAD radar site.
 */
public class Radar implements APIModel {
    public String identifier;
    public LatLng coordinate;
}
