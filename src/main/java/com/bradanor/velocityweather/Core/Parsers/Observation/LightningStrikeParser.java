/*
 * Reads lightning strikes from JSON, each with a position, a time and an intensity. A strike that
 * is missing any of them, or that has an unreadable time, is dropped from the array.
 */
package com.bradanor.velocityweather.Core.Parsers.Observation;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.Observation.LightningStrike;
import com.bradanor.velocityweather.Core.Models.Observation.LightningStrikeArray;

import java.text.ParseException;
import com.bradanor.velocityweather.Core.Parsers.Parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * {"time", "coordinates": [lon, lat], "intensity"}
 */
public class LightningStrikeParser extends Parser {
    @Override
    public LightningStrike parseDataItem(@NonNull JSONObject jsonItem) {
        try {
            LightningStrike strike = new LightningStrike();
            strike.coordinate = parseCoordinate(jsonItem.getJSONArray("coordinates"));
            // The time must match yyyy-MM-dd'T'HH:mm:ssXXX, which means whole seconds and an
            // offset such as Z or +02:00; otherwise a ParseException is thrown.
            strike.date = getBaronDateParse(jsonItem.getString("time"));
            // The intensity is required and read as a double, with no default.
            strike.intensity = jsonItem.getDouble("intensity");
            return strike;
        } catch (ParseException e) {
            return null;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    @NonNull
    public LightningStrikeArray parse(@NonNull JSONArray jsonArray) {
        return parseInto(jsonArray, new LightningStrikeArray());
    }
}
