/*
 * Reads alert outlines from JSON into AlertPolygon objects, each with a type, a list of points and
 * a stroke colour; an array of them goes through parseInto.
 */
package com.bradanor.velocityweather.Core.Parsers.NWS;

import android.graphics.Color;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.NWS.AlertPolygon;
import com.bradanor.velocityweather.Core.Models.NWS.AlertPolygonArray;
import com.bradanor.velocityweather.Core.Parsers.Parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * {"type", "points": [[lon, lat], ...], "color": "#RRGGBB" (red when missing)}
 */
public class AlertPolygonParser extends Parser {
    @Override
    public AlertPolygon parseDataItem(@NonNull JSONObject jsonItem) {
        try {
            AlertPolygon polygon = new AlertPolygon();
            // The steps run in order: type, then points, then colour. A missing type or a bad
            // points array aborts the item before its colour is read.
            polygon.type = jsonItem.getString("type");
            // Each [lon, lat] pair becomes a LatLng in array order. One malformed pair discards
            // the whole polygon, not just that point.
            polygon.points = parseCoordinates(jsonItem.getJSONArray("points"));
            // When there is no colour, opaque red #FF0000 is used; Color.parseColor accepts
            // #RRGGBB or #AARRGGBB.
            polygon.strokeColor = Color.parseColor(jsonItem.optString("color", "#FF0000"));
            return polygon;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    @NonNull
    public AlertPolygonArray parse(@NonNull JSONArray jsonArray) {
        return parseInto(jsonArray, new AlertPolygonArray());
    }
}
