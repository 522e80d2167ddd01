/*
 * A mutable holder for one notification. Its id, message and action list are null until set, and
 * the read flag is false until set.
 */
package zalrazo.pha.dynamo.notifications;

import java.util.List;
import java.util.UUID;

/**
 * A notification to a user, with the actions it offers.
 */
public class Notification {
    private UUID notificationId;
    private String message;
    private boolean read;
    /**
     * The setter keeps the caller's list and the getter returns that same list, so it may be null
     * or changed from outside.
     */
    private List<NotificationAction> actions;

    public UUID getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(UUID notificationId) {
        this.notificationId = notificationId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public List<NotificationAction> getActions() {
        return actions;
    }

    public void setActions(List<NotificationAction> actions) {
        this.actions = actions;
    }
}
