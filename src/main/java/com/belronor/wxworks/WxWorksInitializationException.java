package com.belronor.wxworks;

/**
 * Reports why {@link WxWorks#initialize} failed: an unknown app id or an unreachable configuration service.
 */
public class WxWorksInitializationException extends Exception {

    WxWorksInitializationException(String message, Throwable cause) {
        super(message, cause);
    }
}
