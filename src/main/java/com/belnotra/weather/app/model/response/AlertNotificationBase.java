package com.belnotra.weather.app.model.response;

import java.io.Serializable;

/**
 * Common type of the weather alerts and the station notifications, so both can be shown in one list.
 */
public abstract class AlertNotificationBase implements Serializable {
}
