package com.bradanor.velocityweather.Core.Models.Observation;

import com.bradanor.velocityweather.Core.Models.APIModel;
import com.google.android.gms.maps.model.LatLng;

import java.util.Date;

/**
 * One lightning strike; a positive intensity is a positive strike.
 */
public class LightningStrike implements APIModel {
    public Date date;
    public LatLng coordinate;
    public double intensity;
}
