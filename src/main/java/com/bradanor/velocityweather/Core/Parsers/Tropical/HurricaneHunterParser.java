/*
 * Reads hurricane hunter positions into a HurricaneHunterArray. Each item needs a name, a [lon,
 * lat] position and a time, and parseInto leaves out any item for which parseDataItem returns
 * null.
 */
package com.bradanor.velocityweather.Core.Parsers.Tropical;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.Tropical.HurricaneHunter;
import com.bradanor.velocityweather.Core.Models.Tropical.HurricaneHunterArray;
import com.bradanor.velocityweather.Core.Parsers.Parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;

/**
 * {"name", "time", "coordinates": [lon, lat]}
 */
public class HurricaneHunterParser extends Parser {
    @Override
    public HurricaneHunter parseDataItem(@NonNull JSONObject jsonItem) {
        try {
            // optString gives "" for a missing time, and getBaronDateParse throws ParseException
            // on an empty string, so an item with no time is dropped rather than kept with a null
            // date.
            return new HurricaneHunter(jsonItem.getString("name"), parseCoordinate(jsonItem.getJSONArray("coordinates")),
                    getBaronDateParse(jsonItem.optString("time")));
        } catch (JSONException | ParseException e) {
            return null;
        }
    }

    @Override
    @NonNull
    public HurricaneHunterArray parse(@NonNull JSONArray jsonArray) {
        return parseInto(jsonArray, new HurricaneHunterArray());
    }
}
