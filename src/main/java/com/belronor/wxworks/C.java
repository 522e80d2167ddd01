package com.belronor.wxworks;

/**
 * The SDK's defaults.
 */
final class C {

    static final WxLanguage DEFAULT_LANGUAGE = WxLanguage.ENGLISH;
    static final WxUnit DEFAULT_MEASUREMENT_UNITS = WxUnit.IMPERIAL;
    /** None: the host sets the location (the intro then shows "-"). */
    static final WxLocation DEFAULT_LOCATION = null;

    private C() {
    }
}
