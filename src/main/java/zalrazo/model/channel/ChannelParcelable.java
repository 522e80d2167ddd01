/*
 * A mutable holder for one channel's figures. It implements no interface and has no logic of its
 * own: the id and name stay null until set.
 */
package zalrazo.model.channel;

import java.util.UUID;

/**
 * The channel figures that a channel screen shows.
 */
public class ChannelParcelable {
    private UUID channelId;
    private String channelName;
    /**
     * Both counts are primitive ints, so a value that was never set reads as 0, the same as a
     * channel that really has no subscribers or pins.
     */
    private int subscriberCount;
    private int pinCount;
    /**
     * Defaults to false until it is set.
     */
    private boolean appChannel;

    public UUID getChannelId() {
        return channelId;
    }

    public void setChannelId(UUID channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public int getSubscriberCount() {
        return subscriberCount;
    }

    public void setSubscriberCount(int subscriberCount) {
        this.subscriberCount = subscriberCount;
    }

    public int getPinCount() {
        return pinCount;
    }

    public void setPinCount(int pinCount) {
        this.pinCount = pinCount;
    }

    public boolean isAppChannel() {
        return appChannel;
    }

    public void setAppChannel(boolean appChannel) {
        this.appChannel = appChannel;
    }
}
