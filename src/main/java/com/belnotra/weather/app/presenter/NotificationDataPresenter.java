/*
 * Singleton that requests notification data through NotificationDataInteractor and decides how to
 * surface each reply. OnNotificationResponseReceived stores the Notification, then takes one of
 * three paths chosen from saved preference flags and the home activity's launch intent. It either
 * posts a system tray notification after trying to load its image, tells the requester that a tray
 * notification was opened, or just reports that data arrived. The requester set through
 * setmNotificationDataRequesters and the shouldShowPush flag from fetchData are read later by
 * these asynchronous callbacks. The tray notification carries a "MessageInfo" extra that the
 * second path later checks for.
 */
package com.belnotra.weather.app.presenter;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.VolleyHelper;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.model.response.Notification;
import com.belnotra.weather.app.util.Utils;
import com.belnotra.weather.app.view.activities.MainActivity;

public class NotificationDataPresenter implements OnNotificationResponseListener {
    private final NotificationDataInteractor mNotificationDataInteractor;
    private static NotificationDataPresenter instance;
    /**
     * Requester callbacks are skipped while this is null, so it must be set before a reply arrives
     * for the UI to hear of it.
     */
    private NotificationDataRequesters mNotificationDataRequesters;
    private Notification notification;
    /**
     * Filled by the image request and added as the large icon. It stays null when the image fails
     * to load.
     */
    private Bitmap notificationIcon;
    private final SharedResources sharedResources;
    private boolean shouldShowPush;

    private NotificationDataPresenter() {
        mNotificationDataInteractor = new NotificationDataInteractor(this);
        sharedResources = SharedResources.newInstance();
    }

    public static NotificationDataPresenter newInstance() {
        // Creation is serialised on the WeatherDataPresenter class object: the first call builds
        // the instance and every later call returns it.
        synchronized (WeatherDataPresenter.class) {
            if (instance == null) {
                instance = new NotificationDataPresenter();
            }
            return instance;
        }
    }

    public void fetchData(boolean shouldShowRootUIAndLoadPush) {
        mNotificationDataInteractor.fetchData();
        // Kept for the reply and passed on to onPushNotificationArrived.
        shouldShowPush = shouldShowRootUIAndLoadPush;
    }

    @Override
    public void OnNotificationResponseReceived(Notification data) {
        try {
            notification = data;
            SharedResources.newInstance().setNotification(data);

            // Path one applies when the saved "push-notification-active" flag is true (default
            // false). It posts the tray notification, tells the requester, then clears the flag so
            // the next reply does not post again.
            if (Utils.loadBoolean("push-notification-active", false)) {
                sendNotificationImageRequest();
                if (mNotificationDataRequesters != null) {
                    mNotificationDataRequesters.onPushNotificationArrived(notification.getBanner(), shouldShowPush);
                }
                Utils.saveBoolean("push-notification-active", false);
            } else if (sharedResources != null && sharedResources.getHomeActivity() != null && sharedResources.getHomeActivity().getIntent() != null && sharedResources.getHomeActivity().getIntent().getStringExtra("MessageInfo") != null && !Utils.loadBoolean("hasPushNotificationOpenedAtleastOnce", true)) {
                Utils.saveBoolean("push-notification-tray-active", true);
                if (mNotificationDataRequesters != null) {
                    WeatherAppApplication.getInstance().getGaTracker().logEvent("Push Notification Received", null, null);
                    mNotificationDataRequesters.onTrayNotificationArrived();
                    // The flag is set back to true only when a requester is present, so without
                    // one this path can fire again on the next reply.
                    Utils.saveBoolean("hasPushNotificationOpenedAtleastOnce", true);
                }
            } else {
                if (mNotificationDataRequesters != null) {
                    mNotificationDataRequesters.onNotificationDataReceived();
                }
            }
        } catch (Exception e) {
            // Any exception from the three paths is printed and swallowed; the stored notification
            // remains whatever was assigned before it.
            e.printStackTrace();
        }
    }

    public Notification getNotification() {
        return notification;
    }

    public void setmNotificationDataRequesters(NotificationDataRequesters mNotificationDataRequesters) {
        this.mNotificationDataRequesters = mNotificationDataRequesters;
    }

    /**
     * Downloads the notification image as the large icon, then shows the tray notification
     */
    private void sendNotificationImageRequest() {
        if (notification == null) {
            showTrayNotification();
            return;
        }
        ImageLoader imageLoader = VolleyHelper.getInstance(WeatherAppApplication.getInstance().getApplicationContext()).getImageLoader();
        // Both the error and the success callbacks end in showTrayNotification, so the tray
        // notification is posted whether or not a bitmap was loaded.
        imageLoader.get(notification.getImage(), new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showTrayNotification();
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                notificationIcon = response.getBitmap();
                showTrayNotification();
            }
        });
    }

    private static int getLinesCount(String url) {
        // Counts lines split on CRLF, CR or LF: "a\nb\r\nc" gives 3. String.split drops trailing
        // empty strings, so "a\n" counts as 1.
        return url.split("\r\n|\r|\n").length;
    }

    private void showTrayNotification() {
        // Clearing this flag arms path two of OnNotificationResponseReceived for when the app is
        // next opened from this notification.
        Utils.saveBoolean("hasPushNotificationOpenedAtleastOnce", false);
        Context context = WeatherAppApplication.getInstance().getApplicationContext();
        String title = notification.getNotification();
        String text = notification.getText();
        if (!TextUtils.isEmpty(text)) {
            // Text longer than 130 characters keeps its first 130 and gains "...", giving 133
            // characters.
            if (text.length() > 130) text = text.substring(0, 130) + "...";
        }
        String shortText;
        // More than three lines keeps only the first three, each followed by a newline:
        // "a\nb\nc\nd" becomes "a\nb\nc\n".
        if (getLinesCount(text) > 3) {
            StringBuilder builder = new StringBuilder();
            String[] shortTextArray = text.split("\r\n|\r|\n");
            for (int i = 0; i < 3; i++) {
                builder.append(shortTextArray[i]);
                builder.append("\n");
            }
            shortText = builder.toString();
        } else {
            shortText = text;
        }

        // The channel id here must equal the one created in doNotificationManagerNotify, since
        // from API 26 a notification posts only to an existing channel. A null title falls back to
        // the app name.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, context.getPackageName() + "Meteorologist Updates")
                .setSmallIcon(R.drawable.ic_stat_notify)
                .setContentTitle(title == null ? context.getResources().getString(R.string.app_name) : title)
                .setContentText(shortText)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                .setVibrate(new long[1000])
                .setStyle(new NotificationCompat.BigTextStyle().bigText(shortText))
                .setAutoCancel(true);
        if (notificationIcon != null) {
            notificationBuilder.setLargeIcon(notificationIcon);
        }
        Intent intent = null;
        // The notification is posted only when a "push-notification-message" string is saved;
        // otherwise the builder is dropped. The message travels as the "MessageInfo" extra that
        // path two looks for.
        if (Utils.loadString("push-notification-message") != null) {
            intent = new Intent(context, MainActivity.class);
            intent.putExtra("MessageInfo", Utils.loadString("push-notification-message"));
            intent.putExtra("Notification", notification);
        }
        if (intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching pending intent and
            // replaces its extras with these.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(pendingIntent);
            android.app.Notification notification1 = notificationBuilder.build();
            notification1.flags = android.app.Notification.FLAG_AUTO_CANCEL;
            doNotificationManagerNotify(context, notification1);
        }
    }

    private void doNotificationManagerNotify(Context context, android.app.Notification notification) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist from API 26 (O). Creating one again with the same id does
        // not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(context.getPackageName() + "Meteorologist Updates", "Meteorologist Updates", NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("Channel description");
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
        if (notificationManager != null) {
            // The fixed id R.string.notification_id_carnival means each post replaces the previous
            // one instead of stacking.
            notificationManager.notify(R.string.notification_id_carnival, notification);
        }
    }
}
