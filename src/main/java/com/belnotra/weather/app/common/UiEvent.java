/*
 * Navigation targets passed to MainActivity.handleEvent; AlertAdapter sends SHOW_ALERT when its
 * banner is tapped.
 */
package com.belnotra.weather.app.common;

/**
 * The screens MainActivity navigates to.
 */
public enum UiEvent {
    SHOW_HOME,
    SHOW_LIVE_RADAR,
    SHOW_SEARCH,
    SHOW_STORMPINS,
    SHOW_MORE,
    SHOW_TOMORROW_LIST,
    SHOW_WEEK_LIST,
    SHOW_TODAY_LIST,
    SHOW_NEWS,
    SHOW_SETTINGS,
    SHOW_NOTIFICATION,
    SHOW_WEBVIEW,
    SHOW_ALERT,
    SHOW_MET_UPDATES,
    SHOW_AD_HOC_ALERT
}
