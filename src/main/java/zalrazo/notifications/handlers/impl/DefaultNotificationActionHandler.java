/*
 * Implements the interface in one class: the stored type decides which actions match, and handling
 * opens the app's launch screen. Nothing runs before the service answers.
 */
package zalrazo.notifications.handlers.impl;

import android.content.Context;
import android.content.Intent;

import zalrazo.notifications.handlers.NotificationActionHandler;
import zalrazo.pha.dynamo.notifications.Notification;
import zalrazo.pha.dynamo.notifications.NotificationAction;
import zalrazo.pha.dynamo.notifications.NotificationActionType;

/**
 * Opens the app at once, passing the action's type and target (if any) as extras. Handles any
 * action; the subclasses handle one type each.
 */
public class DefaultNotificationActionHandler implements NotificationActionHandler {
    /**
     * Keys for the intent extras; whatever reads the extras must use these exact strings.
     */
    public static final String EXTRA_ACTION = "com.zalrazo.pha.notification.action";
    public static final String EXTRA_TARGET = "com.zalrazo.pha.notification.target";

    /**
     * With a null type this handler matches every action. With a non-null type it matches only
     * actions of that type.
     */
    private final NotificationActionType type;

    /**
     * The public constructor leaves the type null, which gives the catch-all handler.
     */
    public DefaultNotificationActionHandler() {
        this(null);
    }

    /**
     * Subclasses pass their one action type here.
     */
    protected DefaultNotificationActionHandler(NotificationActionType type) {
        this.type = type;
    }

    @Override
    public boolean canHandleAction(NotificationAction action, Notification notification) {
        // The notification is not looked at. When the type is null the check short-circuits, so
        // the action is never read. Enum constants are compared by identity.
        return type == null || action.getNotificationActionType() == type;
    }

    @Override
    public void handleNotification(NotificationAction action, Context context) {
        // The app's own launcher intent; an app with no launcher entry gets null here.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // With no launch intent there is nothing to open, so the action is dropped without an
        // error.
        if (intent == null) {
            return;
        }
        // A null action still opens the app, only without extras. A null action type is stored as
        // the text "null".
        if (action != null) {
            intent.putExtra(EXTRA_ACTION, String.valueOf(action.getNotificationActionType()));
            intent.putExtra(EXTRA_TARGET, action.getTargetId());
        }
        // The new-task flag lets this start from a context that is not an activity, such as a
        // receiver or the application itself.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public boolean invokeAfterResponse() {
        // False means this runs before the service is told of the action.
        return false;
    }
}
