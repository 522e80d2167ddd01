package com.bradanor.velocityweather.Core;

import java.util.LinkedHashMap;

/**
 * The query parameters of a request, in the order they were put.
 */
public class APIParameters extends LinkedHashMap<String, String> {
    public APIParameters() {
    }

    public APIParameters(String key, String value) {
        put(key, value);
    }
}
