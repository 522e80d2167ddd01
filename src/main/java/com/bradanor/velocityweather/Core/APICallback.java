package com.bradanor.velocityweather.Core;

import androidx.annotation.NonNull;

/**
 * Receives the result of a request: exactly one of onResponse or onError.
 */
public interface APICallback<T> {
    void onResponse(@NonNull T result);

    void onError(@NonNull Error error);
}
