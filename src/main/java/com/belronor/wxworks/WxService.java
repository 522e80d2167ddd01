/*
 * Catalogues each remote weather endpoint the client can call as one constant carrying the base
 * URL, API version, request path, service category, how far ahead its data reaches in
 * milliseconds, how often it is refreshed in milliseconds, and whether the request needs the key
 * flag. Callers read these package-visible fields, which the constructor assigns, to build and
 * schedule requests. getDuration converts the stored millisecond span into a coarser unit on
 * demand.
 */
package com.belronor.wxworks;

import java.util.concurrent.TimeUnit;

/**
 * Available services from the weather company.
 */
public enum WxService {
    /**
     * Arguments run url, version, path, service type, duration, refresh interval, key flag; here
     * the 30-minute value fills the refresh slot while the duration is 0.
     */
    WxClientInfo("https://config.media.weather.com/api", 1, "services", WxServiceType.General, 0, TimeInternal.minutes(30), false),

    // wx/currents
    WxCurrent("https://api.weather.com", 3, "wx/observations/current", WxServiceType.Current, TimeInternal.minutes(30), WxServiceUtils.CurrentsRefreshInterval, true),

    WxNowcast("https://api.weather.com", 1, "forecast/nowcast.json", WxServiceType.Current, TimeInternal.minutes(30), WxServiceUtils.CurrentsRefreshInterval, true),

    WxWWIR("https://api.weather.com", 1, "forecast/wwir.json", WxServiceType.Current, TimeInternal.minutes(30), WxServiceUtils.CurrentsRefreshInterval, true),

    // wx/forecast/hourly
    WxHourly6("https://api.weather.com", 3, "wx/forecast/hourly/6hour", WxServiceType.Hourly, TimeInternal.hours(6), WxServiceUtils.HourlyRefreshInterval, true),
    WxHourly12("https://api.weather.com", 3, "wx/forecast/hourly/12hour", WxServiceType.Hourly, TimeInternal.hours(12), WxServiceUtils.HourlyRefreshInterval, true),
    WxHourly24("https://api.weather.com", 3, "wx/forecast/hourly/1day", WxServiceType.Hourly, TimeInternal.hours(24), WxServiceUtils.HourlyRefreshInterval, true),
    WxHourly48("https://api.weather.com", 3, "wx/forecast/hourly/2day", WxServiceType.Hourly, TimeInternal.hours(48), WxServiceUtils.HourlyRefreshInterval, true),
    WxHourly72("https://api.weather.com", 3, "wx/forecast/hourly/3day", WxServiceType.Hourly, TimeInternal.hours(72), WxServiceUtils.HourlyRefreshInterval, true),
    WxHourly240("https://api.weather.com", 3, "wx/forecast/hourly/10day", WxServiceType.Hourly, TimeInternal.hours(240), WxServiceUtils.HourlyRefreshInterval, true),
    WxHourly360("https://api.weather.com", 3, "wx/forecast/hourly/15day", WxServiceType.Hourly, TimeInternal.hours(360), WxServiceUtils.HourlyRefreshInterval, true),

    // wx/forecast/daily
    WxDaily3("https://api.weather.com", 3, "wx/forecast/daily/3day", WxServiceType.Daily, TimeInternal.days(3), WxServiceUtils.DailyRefreshInterval, true),
    WxDaily5("https://api.weather.com", 3, "wx/forecast/daily/5day", WxServiceType.Daily, TimeInternal.days(5), WxServiceUtils.DailyRefreshInterval, true),
    WxDaily7("https://api.weather.com", 3, "wx/forecast/daily/7day", WxServiceType.Daily, TimeInternal.days(7), WxServiceUtils.DailyRefreshInterval, true),
    WxDaily10("https://api.weather.com", 3, "wx/forecast/daily/10day", WxServiceType.Daily, TimeInternal.days(10), WxServiceUtils.DailyRefreshInterval, true),
    WxDaily15("https://api.weather.com", 3, "wx/forecast/daily/15day", WxServiceType.Daily, TimeInternal.days(15), WxServiceUtils.DailyRefreshInterval, true),

    /**
     * Location lookups pass 0 for both duration and refresh, so getDuration returns 0 for them in
     * every supported unit.
     */
    WxLocationSearch("https://api.weather.com", 3, "location/search", WxServiceType.Location, 0, 0, true),
    WxLocationByPoint("https://api.weather.com", 3, "location/point", WxServiceType.Location, 0, 0, true),

    /**
     * Alert services have no duration of their own (0) but still refresh on the shared alerts
     * interval.
     */
    WxAlertSummary("https://api.weather.com", 3, "alerts/headlines", WxServiceType.Alert, 0, WxServiceUtils.AlertsRefreshInterval, true),
    WxAlertDetails("https://api.weather.com", 3, "alerts/detail", WxServiceType.Alert, 0, WxServiceUtils.AlertsRefreshInterval, true),

    /**
     * Both headline constants share URL, version and path, so only the constant itself tells them
     * apart; neither sets the key flag.
     */
    WxHeadline("https://hl-stg.media.weather.com/api/", 2, "headlines", WxServiceType.Headline, 0, WxServiceUtils.HeadlinesRefreshInterval, false),
    WxHeadlineByID("https://hl-stg.media.weather.com/api/", 2, "headlines", WxServiceType.Headline, 0, WxServiceUtils.HeadlinesRefreshInterval, false),

    ;

    String url;
    int version;
    String path;
    WxServiceType serviceType;
    /**
     * Span covered by the service's data, in milliseconds; 0 wherever the constant passes 0.
     */
    long durationMilli;
    long refreshMilli;
    boolean needsSunAPIKey;

    WxService(String url, int version, String path, WxServiceType serviceType, long durationMilli, long refreshMilli, boolean needsSunAPIKey) {
        this.url = url;
        this.version = version;
        this.path = path;
        this.serviceType = serviceType;
        this.durationMilli = durationMilli;
        this.refreshMilli = refreshMilli;
        this.needsSunAPIKey = needsSunAPIKey;
    }

    /**
     * Convert the duration associated with this caller into the given units.
     *
     * @param unit The requested unit to which the duration is converted
     * @return the duration expressed in the given unit
     * @throws UnsupportedOperationException if the unit is not days, hours, minutes or milliseconds
     */
    public long getDuration(TimeUnit unit) {
        // Each TimeUnit conversion truncates toward zero, so a durationMilli of 90,000,000 (25
        // hours) returns 1500 minutes, 25 hours and 1 day.
        switch (unit) {
            case MILLISECONDS:
                return durationMilli;
            // SECONDS leaves the switch and reaches the throw below, as NANOSECONDS and
            // MICROSECONDS do through default.
            case SECONDS:
                break;
            case MINUTES:
                return TimeUnit.MILLISECONDS.toMinutes(durationMilli);
            case HOURS:
                return TimeUnit.MILLISECONDS.toHours(durationMilli);
            case DAYS:
                return TimeUnit.MILLISECONDS.toDays(durationMilli);
            default:
                break;
        }
        throw new UnsupportedOperationException();
    }

}
