package zalrazo.notifications.handlers.impl;

import zalrazo.pha.dynamo.notifications.NotificationActionType;

/**
 * Opens the app on a pin.
 */
public class ViewPinActionHandler extends DefaultNotificationActionHandler {
    public ViewPinActionHandler() {
        super(NotificationActionType.VIEW_PIN);
    }
}
