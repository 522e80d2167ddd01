/*
 * The boundary of one alert as coordinate points, with its type and a stroke color for drawing.
 * The points list starts empty rather than null.
 */
package com.bradanor.velocityweather.Core.Models.NWS;

import com.bradanor.velocityweather.Core.Models.APIModel;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The area of an NWS alert.
 */
public class AlertPolygon implements APIModel {
    public String type;
    public List<LatLng> points = new ArrayList<>();
    public int strokeColor;
}
