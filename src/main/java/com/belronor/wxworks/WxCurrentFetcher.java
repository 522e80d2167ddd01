/*
 * Fetches current conditions from the WxCurrent service and wraps the JSON answer, unparsed, in
 * WxCurrentConditions; location, unit and language come from the base fetcher.
 */
package com.belronor.wxworks;

/**
 * Fetches the current conditions at its location.
 */
class WxCurrentFetcher extends BaseWxWeatherFetcher<WxCurrentConditions> {

    public WxCurrentFetcher() {
        super(WxService.WxCurrent);
    }

    public WxCurrentFetcher(State state) {
        super(WxService.WxCurrent, state);
    }

    @Override
    WxCurrentConditions parse(String json) {
        return new WxCurrentConditions(json);
    }
}
