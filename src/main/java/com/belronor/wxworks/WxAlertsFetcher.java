package com.belronor.wxworks;

/**
 * Fetches the headlines of the alerts in force at its location.
 */
class WxAlertsFetcher extends BaseWxWeatherFetcher<WxAlertHeadlines> {

    public WxAlertsFetcher() {
        super(WxService.WxAlertSummary);
    }

    public WxAlertsFetcher(State state) {
        super(WxService.WxAlertSummary, state);
    }

    @Override
    WxAlertHeadlines parse(String json) {
        return new WxAlertHeadlines(json);
    }
}
