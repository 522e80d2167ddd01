package com.belronor.wxworks;

/**
 * Fetches the hourly forecast of the next 24 hours at its location.
 */
class WxHourlyFetcher extends BaseWxWeatherFetcher<WxHourlyForecast> {

    public WxHourlyFetcher() {
        super(WxService.WxHourly24);
    }

    public WxHourlyFetcher(State state) {
        super(WxService.WxHourly24, state);
    }

    @Override
    WxHourlyForecast parse(String json) {
        return new WxHourlyForecast(json);
    }
}
