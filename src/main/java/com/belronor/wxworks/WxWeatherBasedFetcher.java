package com.belronor.wxworks;

/**
 * A fetcher of weather data, given in the chosen units and language.
 */
interface WxWeatherBasedFetcher {
    WxWeatherBasedFetcher setUnit(WxUnit unit);

    WxWeatherBasedFetcher setLanguage(WxLanguage language);
}
