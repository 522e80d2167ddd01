package com.bradanor.velocityweather.Core.Parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Core.Models.APIList;
import com.bradanor.velocityweather.Core.Models.APIModel;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Reads the service's JSON into models: one item, or an array of items (items that can't be read
 * are left out).
 */
public abstract class Parser {

    /** The model of one item, or null when the item can't be read. */
    @Nullable
    public abstract APIModel parseDataItem(@NonNull JSONObject jsonItem);

    @Nullable
    public APIModel parse(@NonNull JSONObject jsonData) {
        return parseDataItem(jsonData);
    }

    @NonNull
    public APIList parse(@NonNull JSONArray jsonArray) {
        return parseInto(jsonArray, new APIList());
    }

    @SuppressWarnings("unchecked")
    protected <L extends APIList> L parseInto(@NonNull JSONArray jsonArray, @NonNull L list) {
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject item = jsonArray.optJSONObject(i);
            APIModel model = item == null ? null : parseDataItem(item);
            if (model != null) {
                list.add(model);
            }
        }
        return list;
    }

    /** An ISO-8601 time such as 2026-12-16T09:00:00Z. */
    protected Date getBaronDateParse(String time) throws ParseException {
        if (time == null || time.isEmpty()) {
            throw new ParseException("no time", 0);
        }
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).parse(time);
    }

    /** A [lon, lat] pair. */
    protected static LatLng parseCoordinate(@NonNull JSONArray lonLat) throws JSONException {
        return new LatLng(lonLat.getDouble(1), lonLat.getDouble(0));
    }

    /** An array of [lon, lat] pairs. */
    protected static List<LatLng> parseCoordinates(@NonNull JSONArray pairs) throws JSONException {
        List<LatLng> points = new ArrayList<>();
        for (int i = 0; i < pairs.length(); i++) {
            points.add(parseCoordinate(pairs.getJSONArray(i)));
        }
        return points;
    }
}
