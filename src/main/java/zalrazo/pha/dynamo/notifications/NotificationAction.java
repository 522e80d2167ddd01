/*
 * A mutable holder for one action of a notification. Its type decides which handler's
 * canHandleAction accepts it.
 */
package zalrazo.pha.dynamo.notifications;

import java.util.UUID;

/**
 * An action of a notification; targetId names what it acts on (a pin, channel, comment or message).
 */
public class NotificationAction {
    private UUID actionId;
    private NotificationActionType notificationActionType;
    /**
     * False unless set.
     */
    private boolean launchFromPush;
    /**
     * The target is kept as a plain string, not a UUID, so no format is checked here. The default
     * handler passes it on as an intent extra, which may be null.
     */
    private String targetId;

    public UUID getActionId() {
        return actionId;
    }

    public void setActionId(UUID actionId) {
        this.actionId = actionId;
    }

    public NotificationActionType getNotificationActionType() {
        return notificationActionType;
    }

    public void setNotificationActionType(NotificationActionType notificationActionType) {
        this.notificationActionType = notificationActionType;
    }

    public boolean isLaunchFromPush() {
        return launchFromPush;
    }

    public void setLaunchFromPush(boolean launchFromPush) {
        this.launchFromPush = launchFromPush;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }
}
