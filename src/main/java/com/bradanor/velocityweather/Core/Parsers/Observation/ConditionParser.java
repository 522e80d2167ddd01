/*
 * Reads a current-conditions object into a Condition. Every part is optional, so a sparse item
 * still produces a model with NaN, null or default values in place of what is missing.
 */
package com.bradanor.velocityweather.Core.Parsers.Observation;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.DataValue;
import com.bradanor.velocityweather.Core.Models.Observation.Condition;
import com.bradanor.velocityweather.Core.Models.Observation.ConditionArray;
import com.bradanor.velocityweather.Core.Parsers.Parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * {"temperature": {"value", "units"}, "weather_code": {"value", "text"}, "station": {"name"}, "daylight"}; a missing
 * part stays NaN or null (daylight: true).
 */
public class ConditionParser extends Parser {
    @Override
    public Condition parseDataItem(@NonNull JSONObject jsonItem) {
        try {
            // An absent temperature or weather_code object is replaced by an empty one, so the opt
            // reads below give defaults instead of throwing. A key that is present but not an
            // object still throws, and the item becomes null.
            JSONObject temperature = jsonItem.has("temperature") ? jsonItem.getJSONObject("temperature") : new JSONObject();
            JSONObject weatherCode = jsonItem.has("weather_code") ? jsonItem.getJSONObject("weather_code") : new JSONObject();
            Condition condition = new Condition();
            // When there is no temperature value, optDouble gives NaN and the units are null; both
            // are handed to DataValue.build as they are.
            condition.temperature = DataValue.build(temperature.optDouble("value"), temperature.optString("units", null));
            condition.weatherCodeValue = weatherCode.optString("value", null);
            condition.weatherCodeText = weatherCode.optString("text", null);
            // optJSONObject gives null when the station is missing or is not an object; in that
            // case no Station is created and the field is left unassigned.
            JSONObject station = jsonItem.optJSONObject("station");
            if (station != null) {
                condition.station = new Condition.Station();
                condition.station.name = station.optString("name", null);
            }
            // daylight defaults to true, so an item without it is treated as daytime, and
            // Resources.getConditionImageId then picks the day image.
            condition.daylight = jsonItem.optBoolean("daylight", true);
            return condition;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    @NonNull
    public ConditionArray parse(@NonNull JSONArray jsonArray) {
        return parseInto(jsonArray, new ConditionArray());
    }
}
