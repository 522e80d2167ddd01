/*
 * Reads radar sites from JSON into Radar objects; a JSON array goes through parseInto, which
 * leaves out unreadable sites.
 */
package com.bradanor.velocityweather.Core.Parsers.Miscellaneous;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.Miscellaneous.Radar;
import com.bradanor.velocityweather.Core.Models.Miscellaneous.RadarArray;
import com.bradanor.velocityweather.Core.Parsers.Parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * {"id", "coordinates": [lon, lat]}
 */
public class RadarParser extends Parser {
    @Override
    public Radar parseDataItem(@NonNull JSONObject jsonItem) {
        try {
            Radar radar = new Radar();
            // The id and the coordinates are both required. If either is missing, a JSONException
            // is thrown, the radar comes back null, and parseInto skips it.
            radar.identifier = jsonItem.getString("id");
            // The [lon, lat] order is swapped for LatLng, so [-97.5, 35.4] becomes latitude 35.4,
            // longitude -97.5.
            radar.coordinate = parseCoordinate(jsonItem.getJSONArray("coordinates"));
            return radar;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    @NonNull
    public RadarArray parse(@NonNull JSONArray jsonArray) {
        return parseInto(jsonArray, new RadarArray());
    }
}
