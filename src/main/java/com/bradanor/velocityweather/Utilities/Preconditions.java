/*
 * Static argument checks that return the checked value so they can be used inline, throwing
 * NullPointerException for null or IllegalArgumentException for empty or wrong-type input.
 */
package com.bradanor.velocityweather.Utilities;

import java.util.Collection;

/**
 * Argument checks that throw at once, naming what was wrong.
 */
public final class Preconditions {
    private Preconditions() {
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }

    public static String checkNotEmpty(String value, String message) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException(message);
        }
        return value;
    }

    /**
     * Same as checkNotEmpty: a null string fails with IllegalArgumentException, not
     * NullPointerException.
     */
    public static String checkNotNullOrEmpty(String value, String message) {
        return checkNotEmpty(value, message);
    }

    /**
     * Null and empty collections both throw IllegalArgumentException.
     */
    public static <C extends Collection<?>> C checkNotNullOrEmpty(C collection, String message) {
        if (collection == null || collection.isEmpty()) {
            throw new IllegalArgumentException(message);
        }
        return collection;
    }

    /**
     * A null reference fails too, because isInstance is false for null; the message then reads
     * "null is not a ...".
     */
    public static <T> T checkInstanceOf(Object reference, Class<T> type) {
        if (!type.isInstance(reference)) {
            throw new IllegalArgumentException(reference + " is not a " + type.getSimpleName());
        }
        return type.cast(reference);
    }
}
