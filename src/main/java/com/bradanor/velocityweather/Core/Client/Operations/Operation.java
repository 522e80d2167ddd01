package com.bradanor.velocityweather.Core.Client.Operations;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Core.APICallback;

/**
 * One HTTP operation whose response is read into T.
 */
public interface Operation<T> {
    void cancel();

    void executeAsync(@NonNull String url, @NonNull APICallback<T> callback);

    @Nullable
    T executeSync(@NonNull String url);
}
