/*
 * Reads alert objects that carry only a type; an array is collected into an AlertArray.
 */
package com.bradanor.velocityweather.Core.Parsers.NWS;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.NWS.Alert;
import com.bradanor.velocityweather.Core.Models.NWS.AlertArray;
import com.bradanor.velocityweather.Core.Parsers.Parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * {"type"}
 */
public class AlertParser extends Parser {
    @Override
    public Alert parseDataItem(@NonNull JSONObject jsonItem) {
        try {
            Alert alert = new Alert();
            // The type is read with getString, not optString, so an item without a type throws and
            // yields null, and parse leaves it out.
            alert.type = jsonItem.getString("type");
            return alert;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    @NonNull
    public AlertArray parse(@NonNull JSONArray jsonArray) {
        return parseInto(jsonArray, new AlertArray());
    }
}
