package zalrazo.notifications.handlers.impl;

import zalrazo.pha.dynamo.notifications.NotificationActionType;

/**
 * Opens the app on a comment on a pin.
 */
public class ViewCommentActionHandler extends DefaultNotificationActionHandler {
    public ViewCommentActionHandler() {
        super(NotificationActionType.VIEW_COMMENT);
    }
}
