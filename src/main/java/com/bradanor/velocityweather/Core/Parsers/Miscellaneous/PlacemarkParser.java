/*
 * Turns a placemark JSON object into a Placemark through its builder. For a JSON array it uses the
 * shared parseInto loop, which leaves out every item that comes back null.
 */
package com.bradanor.velocityweather.Core.Parsers.Miscellaneous;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.Miscellaneous.Placemark;
import com.bradanor.velocityweather.Core.Models.Miscellaneous.PlacemarkArray;
import com.bradanor.velocityweather.Core.Parsers.Parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * {"name", "city", "coordinates": [lon, lat]}
 */
public class PlacemarkParser extends Parser {
    @Override
    public Placemark parseDataItem(@NonNull JSONObject jsonItem) {
        try {
            // The coordinates are required: if they are missing or too short, a JSONException is
            // thrown and the item becomes null. The name and city are optional and stay null when
            // absent.
            return Placemark.builder(parseCoordinate(jsonItem.getJSONArray("coordinates")))
                    .fullName(jsonItem.optString("name", null))
                    .city(jsonItem.optString("city", null))
                    .build();
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    @NonNull
    public PlacemarkArray parse(@NonNull JSONArray jsonArray) {
        return parseInto(jsonArray, new PlacemarkArray());
    }
}
