/*
 * Reads JSON object responses. parseResponse decodes the body as text and builds a JSONObject from
 * it, returning null when the text is not a JSON object, and AbstractOperation turns that null
 * into a parse error. postJsonRequestAsync sends a JSON body through Volley's JsonObjectRequest,
 * so Volley parses that response instead of parseResponse.
 */
package com.bradanor.velocityweather.Core.Client.Operations;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bradanor.velocityweather.Core.APICallback;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONObjectOperation extends AbstractOperation<JSONObject>
{
    public void postJsonRequestAsync(@NonNull String url, @NonNull JSONObject jsonRequest, @NonNull APICallback<JSONObject> callback)
    {
        JsonObjectRequest request = new JsonObjectRequest(url, jsonRequest,
                                                          (JSONObject object) -> callback.onResponse(object),
                                                          (VolleyError error) -> callback.onError(new Error(error.getMessage())));
        // The request returned by performRequest is discarded here, so it is not the one that
        // cancel acts on.
        performRequest(request);
    }

    @Override
    @Nullable
    protected JSONObject parseResponse(byte[] data)
    {
        try
        {
            // new String(data) uses the platform default charset, and a JSONException is
            // swallowed, so malformed text falls through to return null.
            String stringData = new String(data);
            return new JSONObject(stringData);
        }
        catch (JSONException e) { }

        return null;
    }
}
