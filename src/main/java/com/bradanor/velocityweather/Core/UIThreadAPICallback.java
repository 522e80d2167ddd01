package com.bradanor.velocityweather.Core;

/**
 * Marks a callback that ProductRequest delivers on the main Looper.
 */
public interface UIThreadAPICallback<T> extends APICallback<T> {
}
