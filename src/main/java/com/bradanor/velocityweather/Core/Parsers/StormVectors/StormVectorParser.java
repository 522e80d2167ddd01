/*
 * Reads storm vectors from the service's JSON. parseDataItem builds one vector and returns null
 * when any field is missing or of the wrong type. parse hands the array to Parser.parseInto, which
 * leaves out those nulls and any entry that is not an object, so the list holds only complete
 * vectors.
 */
package com.bradanor.velocityweather.Core.Parsers.StormVectors;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.StormVectors.StormVector;
import com.bradanor.velocityweather.Core.Models.StormVectors.StormVectorArray;
import com.bradanor.velocityweather.Core.Parsers.Parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * {"coordinates": [lon, lat], "direction" (degrees), "speed"}
 */
public class StormVectorParser extends Parser {
    @Override
    public StormVector parseDataItem(@NonNull JSONObject jsonItem) {
        try {
            StormVector vector = new StormVector();
            // The pair is [lon, lat], so [-97.5, 35.4] becomes latitude 35.4, longitude -97.5.
            vector.coordinate = parseCoordinate(jsonItem.getJSONArray("coordinates"));
            vector.direction = jsonItem.getDouble("direction");
            vector.speed = jsonItem.getDouble("speed");
            return vector;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    @NonNull
    public StormVectorArray parse(@NonNull JSONArray jsonArray) {
        return parseInto(jsonArray, new StormVectorArray());
    }
}
