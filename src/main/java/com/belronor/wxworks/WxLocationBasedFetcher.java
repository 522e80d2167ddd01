package com.belronor.wxworks;

/**
 * A fetcher whose data belongs to a location.
 */
interface WxLocationBasedFetcher {
    void setLocation(WxLocation location);
}
