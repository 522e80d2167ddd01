package zalrazo.notifications.handlers;

import android.content.Context;

import zalrazo.pha.dynamo.notifications.Notification;
import zalrazo.pha.dynamo.notifications.NotificationAction;

/**
 * What the app does for one kind of notification action, before the service is told of it or
 * after it answered.
 */
public interface NotificationActionHandler {
    boolean canHandleAction(NotificationAction action, Notification notification);

    void handleNotification(NotificationAction action, Context context);

    boolean invokeAfterResponse();
}
