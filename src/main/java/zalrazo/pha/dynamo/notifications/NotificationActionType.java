/*
 * The actions a notification can offer; each handler matches one of them.
 */
package zalrazo.pha.dynamo.notifications;

public enum NotificationActionType {
    DISMISS, VIEW_PIN, VIEW_MAP, VIEW_COMMENT, VIEW_APPLICATION_MESSAGE, ACCEPT_CHANNEL_INVITE, DECLINE_CHANNEL_INVITE
}
