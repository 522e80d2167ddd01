package com.belnotra.weather.app.presenter;

/**
 * A screen told about the station notification: fetched, opened from the tray, or pushed.
 */
public interface NotificationDataRequesters {
    void onNotificationDataReceived();

    void onTrayNotificationArrived();

    void onPushNotificationArrived(String banner, boolean shouldShowRootUI);
}
