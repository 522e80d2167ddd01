package com.belnotra.weather.app.model;

/**
 * Events posted on the EventBus between the data layer, the player and the screens.
 */
public enum ScreenMode {
    PLAYKIT_FRAGMENT_CLOSE,
    PLAYKIT_FRAGMENT_ORIENTATION_CHANGED,
    CC_NOT_PRESENT,
    ON_LOCATION_UPDATE,
    MET_VIDEO_RESPONSE,
    LIVESTREAM_RESPONSE,
    MARK_FAV_CITY,
    UPDATE_FAVORITE_LIST,
    UPDATE_DONE_BUTTON
}
