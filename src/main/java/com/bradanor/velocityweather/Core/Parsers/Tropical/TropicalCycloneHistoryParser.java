/*
 * Converts tropical cyclone history JSON into model objects. parse(JSONObject) delegates to
 * parseDataItem, which reads a name and a points array and turns each point object into a
 * TropicalCyclonePoint through parsePoint. Points that fail to parse are logged and skipped rather
 * than failing the whole item. An item with no name, no points array, or no surviving points
 * yields null. The array overload hands the array to the base Parser's parse and wraps the
 * returned list in a TropicalHistoryArray.
 */
package com.bradanor.velocityweather.Core.Parsers.Tropical;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Core.DataValue;
import com.bradanor.velocityweather.Core.Models.APIList;
import com.bradanor.velocityweather.Core.Models.Tropical.TropicalCyclonePoint;
import com.bradanor.velocityweather.Core.Models.Tropical.TropicalHistory;
import com.bradanor.velocityweather.Core.Models.Tropical.TropicalHistoryArray;
import com.bradanor.velocityweather.Core.Parsers.Parser;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.google.android.gms.maps.model.LatLng;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TropicalCycloneHistoryParser extends Parser {
    /**
     * Missing coordinates, wind, classification or time throw JSONException, and a bad time string
     * throws ParseException; both propagate so parseDataItem drops just this point.
     */
    private TropicalCyclonePoint parsePoint(@NonNull JSONObject jsonPoint) throws ParseException, JSONException {
        Preconditions.checkNotNull(jsonPoint, "jsonPoint cannot be null");

        JSONArray coords = jsonPoint.getJSONArray("coordinates");
        JSONObject wind = jsonPoint.getJSONObject("wind");
        JSONObject classification = wind.getJSONObject("classification");

        String strTime = jsonPoint.getString("time");
        // Coordinates are read longitude first, then latitude, so [-80.5, 25.7] becomes
        // LatLng(25.7, -80.5).
        LatLng coordinate = new LatLng(coords.getDouble(1), coords.getDouble(0));
        Date time = getBaronDateParse(strTime);

        String classificationValue = classification.getString("value");
        String classificationText = classification.getString("text");

        TropicalCyclonePoint point = new TropicalCyclonePoint(coordinate, 0, time, classificationText, classificationValue);
        // optDouble yields NaN for a missing speed, and both speeds share the single wind units
        // value, which is null when absent.
        point.windMaxSustained = DataValue.build(wind.optDouble("max_sustained"), wind.optString("units", null));
        point.windGust = DataValue.build(wind.optDouble("gust"), wind.optString("units", null));

        return point;
    }

    @Override
    @Nullable
    public TropicalHistory parseDataItem(@NonNull JSONObject jsonItem) {
        Preconditions.checkNotNull(jsonItem, "jsonItem cannot be null");

        // The null fallback makes a missing name come back as null, so the item is rejected.
        String name = jsonItem.optString("name", null);
        if (name == null) {
            return null;
        }

        JSONArray jsonPoints = jsonItem.optJSONArray("points");
        if (jsonPoints == null) {
            return null;
        }

        Preconditions.checkNotNull(jsonPoints, "jsonPoints cannot be null");

        List<TropicalCyclonePoint> points = new ArrayList<>();
        for (int x = 0; x < jsonPoints.length(); x++) {
            // Entries that are not JSON objects come back null and are skipped.
            JSONObject jsonPoint = jsonPoints.optJSONObject(x);
            if (jsonPoint == null) {
                continue;
            }

            // One malformed point is logged and left out, so the rest of the track is still kept.
            try {
                TropicalCyclonePoint point = parsePoint(jsonPoint);
                points.add(point);
            } catch (ParseException pex) {
                pex.printStackTrace();
            } catch (JSONException jex) {
                jex.printStackTrace();
            }
        }

        TropicalHistory tropicalHistory = null;

        // A history is built only when at least one point parsed; otherwise the method returns
        // null.
        if (points.size() > 0) {
            tropicalHistory = new TropicalHistory(name, points);
            try {
                // If the issue time fails to parse, it is logged and issueTime stays unassigned,
                // but the history is still returned.
                tropicalHistory.issueTime = getBaronDateParse(jsonItem.optString("issuetime"));
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
        }

        return tropicalHistory;
    }

    @Override
    @Nullable
    public TropicalHistory parse(@NonNull JSONObject jsonData) {
        Preconditions.checkNotNull(jsonData, "jsonData cannot be null");
        return parseDataItem(jsonData);
    }

    @Override
    @NonNull
    public TropicalHistoryArray parse(@NonNull JSONArray jsonArray) {
        Preconditions.checkNotNull(jsonArray, "jsonArray cannot be null");
        APIList historyList = super.parse(jsonArray);
        return new TropicalHistoryArray(historyList);
    }
}
