/*
 * Runs a GET on the API host and turns the JSON reply into the caller's type T through the given
 * parser. executeAsync and executeSync both fetch with the same JSONObjectOperation and both pass
 * the reply through parseJsonResponse, which subclasses can override to post-process it. onCancel
 * stops that operation.
 */
package com.bradanor.velocityweather.Core.Requests;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Core.APICallback;
import com.bradanor.velocityweather.Core.APIParameters;
import com.bradanor.velocityweather.Core.Client.Operations.JSONObjectOperation;
import com.bradanor.velocityweather.Core.Models.APIModel;
import com.bradanor.velocityweather.Core.Parsers.Parser;
import com.bradanor.velocityweather.Core.SDKConfiguration;
import com.bradanor.velocityweather.Utilities.Preconditions;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A GET on the API host whose JSON reply is read into T by the parser. The reply holds its items
 * under "data": an array is read as a list, an object as one item.
 */
public class TextProductRequest<T> extends ProductRequest {
    /**
     * Each request has a single operation, and onCancel cancels it.
     */
    protected final JSONObjectOperation mOperation = new JSONObjectOperation();
    @NonNull
    private final Parser parser;

    public TextProductRequest(@NonNull String path, @Nullable APIParameters parameters, @NonNull Parser parser) {
        super(SDKConfiguration.getAPIHostController(), path, parameters);
        this.parser = Preconditions.checkNotNull(parser, "parser cannot be null");
    }

    /**
     * The parser class must have an accessible no-argument constructor; reflection failures are
     * passed on to the caller, and a class that is not a Parser fails the cast.
     */
    public TextProductRequest(@NonNull String path, @Nullable APIParameters parameters, @NonNull Class parserClass)
            throws IllegalAccessException, InstantiationException {
        this(path, parameters, (Parser) parserClass.newInstance());
    }

    @SuppressWarnings("unchecked")
    public void executeAsync(@NonNull APICallback<T> callback) {
        Preconditions.checkNotNull(callback, "callback cannot be null");
        mOperation.executeAsync(getUrl(), new APICallback<JSONObject>() {
            @Override
            public void onResponse(@NonNull JSONObject json) {
                // A null parse result is reported through handleError as an Error, so the callback
                // gets either a result or an error, never a null result.
                APIModel result = parseJsonResponse(json);
                if (result != null) {
                    handleResult(callback, (T) result);
                } else {
                    handleError(callback, new Error("parser has returned null"));
                }
            }

            @Override
            public void onError(@NonNull Error error) {
                handleError(callback, error);
            }
        });
    }

    /** Waits for the reply; null when it fails or can't be read. */
    @Nullable
    @SuppressWarnings("unchecked")
    public T executeSync() {
        JSONObject json = mOperation.executeSync(getUrl());
        // Returns null both when the fetch fails and when the parser returns null, so callers
        // cannot tell the two cases apart.
        return json == null ? null : (T) parseJsonResponse(json);
    }

    @Nullable
    protected APIModel parseJsonResponse(@NonNull JSONObject json) {
        // When "data" is an array, the reply is parsed as a list. When it is an object, that
        // object is parsed as one item. When "data" is missing or of any other type, the whole
        // reply is parsed as one item; for example, {"time": ...} with no "data" goes to
        // parse(json).
        Object data = json.opt("data");
        if (data instanceof JSONArray) {
            return parser.parse((JSONArray) data);
        }
        return parser.parse(data instanceof JSONObject ? (JSONObject) data : json);
    }

    @Override
    public void onCancel() {
        // Only the shared operation is cancelled; whether a callback is still delivered afterwards
        // depends on JSONObjectOperation.
        mOperation.cancel();
    }
}
