/*
 * Reads model tracks into a SpaghettiPlotArray; parseInto skips entries that are not objects or
 * that parseDataItem rejects.
 */
package com.bradanor.velocityweather.Core.Parsers.Tropical;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.Tropical.SpaghettiPlot;
import com.bradanor.velocityweather.Core.Models.Tropical.SpaghettiPlotArray;
import com.bradanor.velocityweather.Core.Parsers.Parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * {"name", "model", "track": [[lon, lat], ...]}
 */
public class SpaghettiPlotParser extends Parser {
    @Override
    public SpaghettiPlot parseDataItem(@NonNull JSONObject jsonItem) {
        try {
            // One bad pair in the track makes parseCoordinates throw JSONException, which drops
            // the whole plot, not just that point; an empty track gives an empty list.
            return new SpaghettiPlot(jsonItem.getString("name"), jsonItem.getString("model"),
                    parseCoordinates(jsonItem.getJSONArray("track")));
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    @NonNull
    public SpaghettiPlotArray parse(@NonNull JSONArray jsonArray) {
        return parseInto(jsonArray, new SpaghettiPlotArray());
    }
}
