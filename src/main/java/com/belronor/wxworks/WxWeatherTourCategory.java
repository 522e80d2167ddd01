/*
 * Wraps each WeatherTourItem in a category constant and maps an item back to its category by
 * scanning the constants in declaration order.
 */
package com.belronor.wxworks;

/**
 * Maps weather tour items to our own weather tour categories.
 */
public enum WxWeatherTourCategory {
    CURRENTS(WeatherTourItem.CURRENTS),
    HOURLY(WeatherTourItem.HOURLY),
    DAY_PARTS(WeatherTourItem.DAY_PARTS),
    SEVEN_DAY(WeatherTourItem.SEVEN_DAY),
    ENGAGE_VIDEO(WeatherTourItem.ENGAGE_VIDEO),
    WEEKEND(WeatherTourItem.WEEKEND),
    MAP(WeatherTourItem.MAP);

    final WeatherTourItem item;

    WxWeatherTourCategory(WeatherTourItem item) {
        this.item = item;
    }

    /**
     * Overloads the built-in valueOf(String) and returns null rather than throwing when no
     * constant wraps the given item.
     */
    static WxWeatherTourCategory valueOf(WeatherTourItem item) {
        for (WxWeatherTourCategory i : WxWeatherTourCategory.values()) {
            if (i.item == item) {
                return i;
            }
        }
        return null;
    }
}
