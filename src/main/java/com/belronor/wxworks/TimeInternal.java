/*
 * Converts whole minutes, hours or days to milliseconds with TimeUnit; for example, minutes(10)
 * gives 600000.
 */
package com.belronor.wxworks;

import java.util.concurrent.TimeUnit;

/**
 * Durations in milliseconds.
 */
final class TimeInternal {

    private TimeInternal() {
    }

    static long minutes(int minutes) {
        return TimeUnit.MINUTES.toMillis(minutes);
    }

    static long hours(int hours) {
        return TimeUnit.HOURS.toMillis(hours);
    }

    static long days(int days) {
        return TimeUnit.DAYS.toMillis(days);
    }
}
