package zalrazo.util;

import android.util.Log;

/**
 * Storm-pins usage events. No analytics service is set up for them: they go to the log.
 */
public final class UserAnalyticsWrapper {

    public enum Screen { NOTIFICATIONS }

    public enum Event { NOTIFICATIONS_LOADED, NOTIFICATION_LAUNCHED_GCM, NOTIFICATION_ACTION_INVOKED }

    private UserAnalyticsWrapper() {
    }

    public static void logEvent(Screen screen, Event event) {
        Log.i("UserAnalytics", screen + ": " + event);
    }
}
