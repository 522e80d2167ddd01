/*
 * Fetches one URL and turns the raw response bytes into a typed result through the subclass's
 * parseResponse. Both execute paths wrap the URL in a request, pass it to the shared HTTPClient
 * through performRequest, and keep the returned request so cancel can stop it. executeAsync
 * reports through an APICallback, while executeSync reads the request's response and returns the
 * parsed value or null.
 */
package com.bradanor.velocityweather.Core.Client.Operations;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bradanor.velocityweather.Core.APICallback;
import com.bradanor.velocityweather.Core.Client.Operations.HTTPClient.HTTPAsyncRequest;
import com.bradanor.velocityweather.Core.Client.Operations.HTTPClient.HTTPClient;
import com.bradanor.velocityweather.Core.Client.Operations.HTTPClient.HTTPFutureRequest;
import com.bradanor.velocityweather.Core.Client.Operations.HTTPClient.HTTPSyncRequest;
import com.bradanor.velocityweather.Utilities.Preconditions;

public abstract class AbstractOperation<T> implements Operation<T>
{
    @NonNull
    private HTTPClient httpClient;
    @Nullable
    private Request request;

    public AbstractOperation()
    {
        this.httpClient = HTTPClient.getInstance();
    }

    /**
     * Only the most recently started request is reachable here, because each execute call
     * overwrites the request field.
     */
    public void cancel()
    {
        if (this.request != null)
            this.request.cancel();
    }

    public void executeAsync(@NonNull String url, @NonNull APICallback<T> callback)
    {
        Preconditions.checkNotNull(url, "url cannot be null");
        Preconditions.checkNotNull(callback, "callback cannot be null");

        // A null parse result is turned into a "Parse exception" error, so onResponse never
        // receives null; network failures pass on only the VolleyError message.
        this.request = performRequest(new HTTPAsyncRequest(url,
                (byte[] data) ->
                {
                    T object = parseResponse(data);
                    if (object != null)
                        callback.onResponse(object);
                    else
                        callback.onError(new Error("Parse exception"));
                },
                (VolleyError error) -> callback.onError(new Error(error.getMessage()))
                ));
    }

    @Nullable
    public T executeSync(@NonNull String url)
    {
        Preconditions.checkNotNull(url, "url cannot be null");

        HTTPFutureRequest request = new HTTPSyncRequest(url);
        // Kept in the field so cancel can reach this request.
        this.request = performRequest(request);

        // The result is whatever parseResponse returns, so null means the body could not be turned
        // into T.
        return parseResponse(request.getResponse());
    }

    protected Request performRequest(@NonNull Request request)
    {
        Preconditions.checkNotNull(request, "request cannot be null");
        return this.httpClient.performRequest(request);
    }

    @Nullable
    protected abstract T parseResponse(byte[] data);
}
