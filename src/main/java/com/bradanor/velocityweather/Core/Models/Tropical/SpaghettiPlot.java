/*
 * Holds one model's track of a storm in final fields. SpaghettiPlotParser fills it with the name
 * and the model, and with the track points converted from [lon, lat] pairs to LatLng in array
 * order.
 */
package com.bradanor.velocityweather.Core.Models.Tropical;

import com.bradanor.velocityweather.Core.Models.APIModel;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * One forecast model's track of a storm.
 */
public class SpaghettiPlot implements APIModel {
    public final String name;
    public final String model;
    public final List<LatLng> track;

    public SpaghettiPlot(String name, String model, List<LatLng> track) {
        this.name = name;
        this.model = model;
        this.track = track;
    }
}
