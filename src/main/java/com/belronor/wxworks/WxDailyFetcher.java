package com.belronor.wxworks;

/**
 * Fetches the daily forecast of the next 7 days at its location.
 */
class WxDailyFetcher extends BaseWxWeatherFetcher<WxDailyForecast> {

    public WxDailyFetcher() {
        super(WxService.WxDaily7);
    }

    public WxDailyFetcher(State state) {
        super(WxService.WxDaily7, state);
    }

    @Override
    WxDailyForecast parse(String json) {
        return new WxDailyForecast(json);
    }
}
