package com.bradanor.velocityweather.Core.Models.Tropical;

import com.bradanor.velocityweather.Core.Models.APIModel;
import com.google.android.gms.maps.model.LatLng;

import java.util.Date;
import java.util.List;

/**
 * The forecast cone of a storm: the outline of the area its centre may cross.
 */
public class TropicalConeForecast implements APIModel {
    public final String name;
    public final List<LatLng> cone;
    public Date issueTime;

    public TropicalConeForecast(String name, List<LatLng> cone) {
        this.name = name;
        this.cone = cone;
    }
}
