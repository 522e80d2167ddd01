package com.belronor.wxworks;

/**
 * How often the data of each kind of service is fetched again while auto-fetch runs (milliseconds).
 */
final class WxServiceUtils {

    static final long CurrentsRefreshInterval = TimeInternal.minutes(10);
    static final long HourlyRefreshInterval = TimeInternal.minutes(30);
    static final long DailyRefreshInterval = TimeInternal.hours(1);
    static final long AlertsRefreshInterval = TimeInternal.minutes(5);
    static final long HeadlinesRefreshInterval = TimeInternal.minutes(15);

    private WxServiceUtils() {
    }
}
