package zalrazo.notifications.handlers.impl;

import zalrazo.pha.dynamo.notifications.NotificationActionType;

/**
 * Opens the app on a message from the application.
 */
public class ViewApplicationMessageActionHandler extends DefaultNotificationActionHandler {
    public ViewApplicationMessageActionHandler() {
        super(NotificationActionType.VIEW_APPLICATION_MESSAGE);
    }
}
