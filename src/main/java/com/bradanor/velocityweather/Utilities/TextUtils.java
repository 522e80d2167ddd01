/*
 * Reports whether a string is null or has no characters.
 */
package com.bradanor.velocityweather.Utilities;

public final class TextUtils {
    private TextUtils() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
