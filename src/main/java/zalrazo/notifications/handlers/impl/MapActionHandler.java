package zalrazo.notifications.handlers.impl;

import zalrazo.pha.dynamo.notifications.NotificationActionType;

/**
 * Opens the app on the storm-pins map.
 */
public class MapActionHandler extends DefaultNotificationActionHandler {
    public MapActionHandler() {
        super(NotificationActionType.VIEW_MAP);
    }
}
