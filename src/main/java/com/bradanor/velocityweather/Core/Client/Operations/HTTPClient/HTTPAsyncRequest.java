/*
 * A Volley request that hands the undecoded response body to a listener. parseNetworkResponse
 * passes the bytes through with their cache headers, and deliverResponse forwards them.
 */
package com.bradanor.velocityweather.Core.Client.Operations.HTTPClient;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * A GET whose response body is delivered as raw bytes.
 */
public class HTTPAsyncRequest extends Request<byte[]> {
    private final Response.Listener<byte[]> listener;

    public HTTPAsyncRequest(String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        // The body is left undecoded, so each listener chooses its own charset or format.
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(byte[] response) {
        listener.onResponse(response);
    }
}
