/*
 * One point of a storm track. The position, pressure, time and classification are final and set by
 * the constructor; the two wind values are left null until something assigns them.
 */
package com.bradanor.velocityweather.Core.Models.Tropical;

import com.bradanor.velocityweather.Core.DataValue;
import com.google.android.gms.maps.model.LatLng;

import java.util.Date;

/**
 * One point of a storm track.
 */
public class TropicalCyclonePoint {
    public final LatLng coordinate;
    public final double pressure;
    public final Date time;
    public final String classificationText;
    public final String classificationValue;
    /**
     * The wind values are not constructor arguments, so whoever builds the point must set them
     * afterwards, and they can be replaced later.
     */
    public DataValue windMaxSustained;
    public DataValue windGust;

    public TropicalCyclonePoint(LatLng coordinate, double pressure, Date time, String classificationText, String classificationValue) {
        this.coordinate = coordinate;
        this.pressure = pressure;
        this.time = time;
        this.classificationText = classificationText;
        this.classificationValue = classificationValue;
    }
}
