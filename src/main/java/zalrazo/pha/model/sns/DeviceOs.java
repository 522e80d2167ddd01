package zalrazo.pha.model.sns;

/**
 * The push platform of a registered device.
 */
public enum DeviceOs {
    ANDROID, IOS
}
