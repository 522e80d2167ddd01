/*
 * Holds one aircraft observation in final fields that only the constructor sets;
 * HurricaneHunterParser builds it from a name, a [lon, lat] pair and a parsed ISO-8601 time.
 */
package com.bradanor.velocityweather.Core.Models.Tropical;

import com.bradanor.velocityweather.Core.Models.APIModel;
import com.google.android.gms.maps.model.LatLng;

import java.util.Date;

/**
 * A reconnaissance aircraft's observation in a storm.
 */
public class HurricaneHunter implements APIModel {
    public final String name;
    public final LatLng coordinate;
    public final Date time;

    public HurricaneHunter(String name, LatLng coordinate, Date time) {
        this.name = name;
        this.coordinate = coordinate;
        this.time = time;
    }
}
