/*
 * Reads product instance times into ProductInstance models; an array of them becomes a
 * ProductInstanceArray.
 */
package com.bradanor.velocityweather.Core.Parsers;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.ProductInstance;
import com.bradanor.velocityweather.Core.Models.ProductInstanceArray;

import java.time.format.DateTimeParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * {"time"}
 */
public class ProductInstanceParser extends Parser {
    @Override
    public ProductInstance parseDataItem(@NonNull JSONObject jsonItem) {
        try {
            // ZonedDateTime.parse inside the ProductInstance constructor throws
            // DateTimeParseException on a time it cannot read, and that is caught below.
            return new ProductInstance(jsonItem.getString("time"));
        } catch (DateTimeParseException e) {
            return null;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    @NonNull
    public ProductInstanceArray parse(@NonNull JSONArray jsonArray) {
        // ProductInstanceArray needs a backing list, so a fresh ArrayList is passed. Its forecast
        // issue time stays null here; ProductInstancesRequest sets it.
        return parseInto(jsonArray, new ProductInstanceArray(new ArrayList<>()));
    }
}
