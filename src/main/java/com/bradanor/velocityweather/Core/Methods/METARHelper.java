package com.bradanor.velocityweather.Core.Methods;

import com.bradanor.velocityweather.Core.Models.Observation.Condition;
import com.bradanor.velocityweather.Core.Parsers.Observation.ConditionParser;
import com.bradanor.velocityweather.Core.Requests.METARRequest;
import com.google.android.gms.maps.model.LatLng;

/**
 * The METAR condition at a point, with the nearby-station fallback of METARRequest.
 */
public class METARHelper extends APIBase {
    public static METARRequest<Condition> getMETAR(LatLng coordinate) {
        return new METARRequest<>("reports/metar/point.json", location(coordinate), new ConditionParser());
    }
}
