package com.belronor.wxworks;

import android.util.Log;

import java.util.Locale;

/**
 * The SDK's logger: writes to the Android log only while WxWorks logging is enabled
 * ({@link WxWorks#enableLogging(boolean)}).
 */
final class ALog {

    static final ALog d = new ALog(Log.DEBUG);

    static volatile boolean enabled;

    private final int priority;

    private ALog(int priority) {
        this.priority = priority;
    }

    void tagMsg(String tag, String msg) {
        if (enabled)
            Log.println(priority, tag, msg);
    }

    void tagFmt(String tag, String fmt, Object... args) {
        if (enabled)
            Log.println(priority, tag, String.format(Locale.US, fmt, args));
    }
}
