package com.belnotra.weather.app.util;

import android.util.Log;

/**
 * Loggers per level: {@code DLog.e.tagMsg(this, "text ", value)} logs the joined message under the tag's
 * class name (or the tag itself when it is a String); a trailing Throwable is logged with its stack.
 */
public enum DLog {
    d(Log.DEBUG), w(Log.WARN), e(Log.ERROR);

    private final int priority;

    DLog(int priority) {
        this.priority = priority;
    }

    public void tagMsg(Object tag, Object... msg) {
        String name = tag instanceof String ? (String) tag : tag == null ? "DLog" : tag.getClass().getSimpleName();
        StringBuilder text = new StringBuilder();
        Throwable throwable = null;
        for (Object part : msg) {
            if (part instanceof Throwable) {
                throwable = (Throwable) part;
            } else {
                text.append(part);
            }
        }
        if (throwable != null) {
            text.append('\n').append(Log.getStackTraceString(throwable));
        }
        Log.println(priority, name, text.toString());
    }
}
