package com.belronor.wxworks;

/**
 * The kinds of data that the services of {@link WxService} deliver.
 */
enum WxServiceType {
    General, Current, Hourly, Daily, Location, Alert, Headline
}
