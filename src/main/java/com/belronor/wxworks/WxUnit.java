package com.belronor.wxworks;

/**
 * The measurement units of the WxWorks weather data, by their service id.
 */
public enum WxUnit {
    IMPERIAL("e"),
    METRIC("m");

    final String id;

    WxUnit(String id) {
        this.id = id;
    }

    /** The units of the given service id, or null. */
    public static WxUnit fromId(String id) {
        for (WxUnit unit : values())
            if (unit.id.equals(id))
                return unit;
        return null;
    }
}
