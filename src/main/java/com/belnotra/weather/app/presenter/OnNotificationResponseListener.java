package com.belnotra.weather.app.presenter;

import com.belnotra.weather.app.model.response.Notification;

/**
 * Receives the parsed station notification.
 */
interface OnNotificationResponseListener {
    void OnNotificationResponseReceived(Notification notification);
}
