package zalrazo.notifications.handlers.impl;

import android.content.Context;

import com.belnotra.weather.app.common.SharedResources;

import java.util.ArrayList;

import zalrazo.adapters.channel.ChannelExpandableListAdapter;
import zalrazo.pha.dynamo.notifications.NotificationAction;
import zalrazo.pha.dynamo.notifications.NotificationActionType;

/**
 * Once the service has accepted the invitation, loads the channel list again so that the new
 * channel and its categories are in it.
 */
public class AcceptChannelInviteActionHandler extends DefaultNotificationActionHandler {
    public AcceptChannelInviteActionHandler() {
        super(NotificationActionType.ACCEPT_CHANNEL_INVITE);
    }

    @Override
    public void handleNotification(NotificationAction action, Context context) {
        SharedResources.newInstance().setuserChannels(new ArrayList<>());
        new ChannelExpandableListAdapter(context);
    }

    @Override
    public boolean invokeAfterResponse() {
        return true;
    }
}
