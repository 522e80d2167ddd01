package com.bradanor.velocityweather.Core.Client.Operations.HTTPClient;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

/**
 * A GET that the caller waits on. The result is taken on Volley's network thread, so waiting works
 * on any thread but that one; an error or a cancel gives no bytes (an empty array).
 */
public abstract class HTTPFutureRequest extends Request<byte[]> {
    private final CompletableFuture<byte[]> future = new CompletableFuture<>();

    protected HTTPFutureRequest(String url) {
        super(Method.GET, url, null);
    }

    public byte[] getResponse() {
        try {
            return future.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return new byte[0];
        } catch (ExecutionException e) {
            return new byte[0];
        }
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        future.complete(response.data);
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        future.complete(new byte[0]);
        return volleyError;
    }

    @Override
    public void deliverError(VolleyError error) {
        future.complete(new byte[0]);
    }

    @Override
    public void cancel() {
        super.cancel();
        future.complete(new byte[0]);
    }

    @Override
    protected void deliverResponse(byte[] response) {
    }
}
