/*
 * Builds unexecuted requests for observation data, each made of a path, its query parameters and a
 * parser for the response. Numbers are formatted with Locale.US, so the decimal separator is '.'
 * whatever the device locale.
 */
package com.bradanor.velocityweather.Core.Methods;

import com.bradanor.velocityweather.Core.APIParameters;
import com.bradanor.velocityweather.Core.Models.Observation.ConditionArray;
import com.bradanor.velocityweather.Core.Models.Observation.LightningStrikeArray;
import com.bradanor.velocityweather.Core.Parsers.Observation.ConditionParser;
import com.bradanor.velocityweather.Core.Parsers.Observation.LightningStrikeParser;
import com.bradanor.velocityweather.Core.Requests.TextProductRequest;
import com.google.android.gms.maps.model.LatLng;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/**
 * Observations: lightning strikes and METAR stations.
 */
public class APIObservation extends APIBase {

    /** The strikes in the box from the north-west corner to the south-east one, between the times. */
    public TextProductRequest<LightningStrikeArray> getLightningStrikes(LatLng northWest, LatLng southEast,
                                                                        ZonedDateTime start, ZonedDateTime end) {
        // bbox lists west longitude, south latitude, east longitude and north latitude, taken from
        // the two corners. For example, corners (40, -75) and (39, -74) give
        // "-75.000000,39.000000,-74.000000,40.000000".
        APIParameters parameters = new APIParameters("bbox", String.format(Locale.US, "%f,%f,%f,%f",
                northWest.longitude, southEast.latitude, southEast.longitude, northWest.latitude));
        // ISO_OFFSET_DATE_TIME writes each time with its own offset instead of converting it to
        // UTC.
        parameters.put("start", start.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME));
        parameters.put("end", end.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME));
        return new TextProductRequest<>("reports/lightning/region.json", parameters, new LightningStrikeParser());
    }

    /** The conditions of the stations within the radius, nearest first. */
    public TextProductRequest<ConditionArray> getMETAR(LatLng coordinate, float radiusMiles) {
        // location puts lat and lon first, and the insertion-ordered map keeps them ahead of
        // within_radius in the query.
        APIParameters parameters = location(coordinate);
        // %.0f rounds the radius to a whole number, e.g. 12.6 miles becomes "13".
        parameters.put("within_radius", String.format(Locale.US, "%.0f", radiusMiles));
        return new TextProductRequest<>("reports/metar/nearest.json", parameters, new ConditionParser());
    }
}
