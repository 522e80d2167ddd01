/*
 * Reads storm forecast cones into a TropicalConeForecastArray. parseDataItem needs a name, a cone
 * of [lon, lat] pairs and an issue time, and returns null if any of them is missing or can't be
 * read; parseInto leaves those items out.
 */
package com.bradanor.velocityweather.Core.Parsers.Tropical;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.Tropical.TropicalConeForecast;
import com.bradanor.velocityweather.Core.Models.Tropical.TropicalConeForecastArray;
import com.bradanor.velocityweather.Core.Parsers.Parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;

/**
 * {"name", "issuetime", "cone": [[lon, lat], ...]}
 */
public class TropicalCycloneConeParser extends Parser {
    @Override
    public TropicalConeForecast parseDataItem(@NonNull JSONObject jsonItem) {
        try {
            // Cone points keep their JSON order, each pair swapped to LatLng(lat, lon).
            TropicalConeForecast cone = new TropicalConeForecast(jsonItem.getString("name"),
                    parseCoordinates(jsonItem.getJSONArray("cone")));
            // A missing issuetime reaches getBaronDateParse as "" and throws, so the cone is
            // dropped rather than returned with a null issueTime.
            cone.issueTime = getBaronDateParse(jsonItem.optString("issuetime"));
            return cone;
        } catch (JSONException | ParseException e) {
            return null;
        }
    }

    @Override
    @NonNull
    public TropicalConeForecastArray parse(@NonNull JSONArray jsonArray) {
        return parseInto(jsonArray, new TropicalConeForecastArray());
    }
}
