/*
 * Creates, without running them, the requests for NWS alert data. Point alerts send lat and lon
 * from the coordinate, while polygon alerts send no parameters. Each request pairs a path with the
 * parser that reads its response into the matching array type.
 */
package com.bradanor.velocityweather.Core.Methods;

import com.bradanor.velocityweather.Core.Models.NWS.AlertArray;
import com.bradanor.velocityweather.Core.Models.NWS.AlertPolygonArray;
import com.bradanor.velocityweather.Core.Parsers.NWS.AlertParser;
import com.bradanor.velocityweather.Core.Parsers.NWS.AlertPolygonParser;
import com.bradanor.velocityweather.Core.Requests.TextProductRequest;
import com.google.android.gms.maps.model.LatLng;

/**
 * NWS alerts: those in force at a point, and the polygons of all.
 */
public class APINWSAlerts extends APIBase {
    public TextProductRequest<AlertArray> getAlerts(LatLng coordinate) {
        return new TextProductRequest<>("reports/alert/point.json", location(coordinate), new AlertParser());
    }

    public TextProductRequest<AlertPolygonArray> getPolyAlerts() {
        return new TextProductRequest<>("reports/alert/polygons.json", null, new AlertPolygonParser());
    }
}
