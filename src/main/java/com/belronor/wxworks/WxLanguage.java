package com.belronor.wxworks;

import java.util.Locale;

/**
 * The languages of the WxWorks data and texts, by their service value (a language tag).
 */
public enum WxLanguage {
    ENGLISH("en-US"),
    SPANISH("es-US");

    private final String apiValue;

    WxLanguage(String apiValue) {
        this.apiValue = apiValue;
    }

    public String apiValue() {
        return apiValue;
    }

    Locale locale() {
        return Locale.forLanguageTag(apiValue);
    }

    /** The language of the given service value, or null. */
    public static WxLanguage valueOfApiValue(String apiValue) {
        for (WxLanguage language : values())
            if (language.apiValue.equals(apiValue))
                return language;
        return null;
    }
}
