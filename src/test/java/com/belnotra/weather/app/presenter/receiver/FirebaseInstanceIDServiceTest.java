/*
 * Drives the Firebase messaging service directly with RemoteMessage bundles and checks what
 * reaches the notification tray, local broadcasts, saved preferences and the push SDK. A stub
 * server serves the alert-details lookup, found through the SERVICES_WSI_ALERTS remote-config
 * default, and the station notification feed. Pushes are routed by their typ key. Lightning,
 * precipitation and named alerts are expected to post at once, while detail-based types fetch over
 * the network, so those tests poll or idle the main looper. Each test expects ids to start at
 * R.string.notification_id_wsi and rise by one per alert shown, which is why WSIPushManager's
 * shared list is cleared first.
 */
package com.belnotra.weather.app.presenter.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WSIPushManager;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.model.response.WSIPushPayload.WSIPushAlertDetails;
import com.belnotra.weather.app.LocalServices;
import com.belnotra.weather.app.util.Utils;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sailthru.mobile.sdk.SailthruMobile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StationFeedHandler;
import stubserver.WsiAlertsHandler;

@RunWith(RobolectricTestRunner.class)
public class FirebaseInstanceIDServiceTest {
    private Application app;
    private LocalServices services;
    private FirebaseInstanceIDService service;
    private NotificationManager notificationManager;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Map<String, String> alerts = new HashMap<>();
        // a7 is a full ad-hoc alert with a video URL and MIME type. a6 has only a description,
        // which becomes the body in the warning test.
        alerts.put("a7", "{\"title\":\"Storm chaser live\",\"description\":\"Funnel cloud near Apopka\","
                + "\"url\":\"http://127.0.0.1/chaser.m3u8\",\"thumbnail\":\"\",\"mimeType\":\"video/mp4\"}");
        alerts.put("a6", "{\"description\":\"Until 9 PM EST\"}");
        services = new LocalServices(LocalServices.onFreePort().handle("/wsi/", new WsiAlertsHandler(alerts))
                .handle("/notification/", new StationFeedHandler().put("WKMG", "{\"notification\":{\"notification\":"
                        + "\"Meteorologist Update\",\"banner\":\"Snow tonight\",\"text\":\"Flurries after 9 PM\",\"image\":\"\"}}")));
        // Points the alert-details lookup at the stub's /wsi/ path for this test.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(
                Collections.singletonMap("SERVICES_WSI_ALERTS", services.server.baseUrl() + "/wsi/"));
        WSIPushManager.getInstance().clearNotificationList();
        // Built through Robolectric so onCreate has run before push calls onMessageReceived
        // directly.
        service = Robolectric.buildService(FirebaseInstanceIDService.class).create().get();
        notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        services.server.stop();
    }

    /**
     * Takes keys and values in turn, e.g. push("typ", "3", "dist", "4") stores typ=3 and dist=4.
     * An odd count would index past the end on the last key.
     */
    private void push(String... keysAndValues) {
        Bundle data = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        service.onMessageReceived(new RemoteMessage(data));
    }

    /** Lets Volley answer for a second. */
    private static void idleASecond() throws InterruptedException {
        // Used where the expected outcome is that nothing appears, so there is no condition to
        // await. Idling the main looper on each pass delivers any reply posted back to it.
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Returns null when no notification with that id was posted, which the tests use to check
     * absence.
     */
    private Notification tray(int id) {
        return shadowOf(notificationManager).getNotification(id);
    }

    private static String title(Notification n) {
        // String.valueOf turns a missing extra into the text "null" instead of throwing.
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    private static String text(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private static WSIPushAlertDetails opened(Notification n) {
        // The saved intent is what opening the notification would deliver. Every alert is expected
        // to carry the WSIMessageInfo marker and the parsed details as a parcelable.
        Intent intent = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("WSIMessageInfo", intent.getStringExtra("WSIMessageInfo"));
        return intent.getParcelableExtra("WSI_ALERT_DETAILS");
    }

    @Test
    public void lightningAndPrecipitationPushesShowTrayAlertsUnderASummary() {
        // typ 3 is lightning. Its title is built from dist and locAlias, its body is locAlias, and
        // regcoords "(28.55,-81.53)" is parsed into the alert location.
        push("typ", "3", "dist", "4", "locAlias", "Ocoee", "regcoords", "(28.55,-81.53)");
        Notification lightning = tray(R.string.notification_id_wsi);
        assertEquals("Lightning detected 4 miles away from Ocoee", title(lightning));
        assertEquals("Ocoee", text(lightning));
        WSIPushAlertDetails details = opened(lightning);
        assertEquals(3, details.getTypeInt());
        assertEquals(28.55, details.getAlertLocation().getLatitude(), 0.001);
        assertEquals(-81.53, details.getAlertLocation().getLongitude(), 0.001);
        // With only one alert shown no summary is posted; after the three below, one is.
        assertNull(tray(WeatherAppConstants.SUMMARY_ID));

        // without locAlias (it used to throw before its null check and the push was lost)
        push("typ", "5", "regcoords", "(28.60,-81.20)");
        // The second alert takes the next id, notification_id_wsi + 1.
        Notification precipitation = tray(R.string.notification_id_wsi + 1);
        assertEquals("Precipitation detected", title(precipitation));
        assertEquals(5, opened(precipitation).getTypeInt());
        // With locAlias present the precipitation title gains "near Sanford".
        push("typ", "5", "locAlias", "Sanford");
        assertEquals("Precipitation detected near Sanford", title(tray(R.string.notification_id_wsi + 2)));

        Notification summary = tray(WeatherAppConstants.SUMMARY_ID);
        assertEquals(3, WSIPushManager.getInstance().getNotificationCount());
        // The summary opens with bundled_push_id set to WSI_PUSH_SUMMARY_ID; a missing extra would
        // read as the default 0.
        assertEquals(WeatherAppConstants.WSI_PUSH_SUMMARY_ID,
                shadowOf(summary.contentIntent).getSavedIntent().getIntExtra("bundled_push_id", 0));
    }

    @Test
    public void alertDetailPushesShowTheAlertFromTheService() throws Exception {
        // typ 7 names its alert by ids. The title, body, URL and MIME type come from the stub's a7
        // entry, so the tray is polled until the reply lands.
        push("typ", "7", "ids", "a7", "locAlias", "Apopka", "regcoords", "(28.67,-81.51)");
        LocalServices.await(() -> tray(R.string.notification_id_wsi) != null);
        Notification adHoc = tray(R.string.notification_id_wsi);
        assertEquals("Storm chaser live", title(adHoc));
        assertEquals("Funnel cloud near Apopka", text(adHoc));
        WSIPushAlertDetails details = opened(adHoc);
        assertEquals(7, details.getTypeInt());
        assertEquals("video/mp4", details.getAdHocAlertType());
        assertEquals("http://127.0.0.1/chaser.m3u8", details.getURL());

        // typ 6 looks the alert up by UniqueID. The title comes from the locKey code TO.W, the
        // body from the fetched description, and locAlias becomes the details' location.
        push("typ", "6", "UniqueID", "a6", "locKey", "TO.W", "locAlias", "Orange County");
        LocalServices.await(() -> tray(R.string.notification_id_wsi + 1) != null);
        Notification warning = tray(R.string.notification_id_wsi + 1);
        assertEquals("Tornado Warning", title(warning));
        assertEquals("Until 9 PM EST", text(warning));
        assertEquals(6, opened(warning).getTypeInt());
        assertEquals("Orange County", opened(warning).getLocation());

        // an alert the service doesn't know shows nothing
        push("typ", "6", "UniqueID", "gone", "locKey", "TO.W");
        // Nothing should appear, so the test idles for a fixed second and then checks the count is
        // still two.
        idleASecond();
        assertEquals(2, WSIPushManager.getInstance().getNotificationCount());
    }

    @Test
    public void otherPushTypesAreTitledWithTheAlertNameOrGoToTheOpenApp() {
        // typ 2 takes its title from the alert name mapped from locKey, SV.W here, and uses
        // locAlias as the body while the app is not in the foreground.
        push("typ", "2", "locKey", "SV.W", "locAlias", "Orlando");
        Notification alert = tray(R.string.notification_id_wsi);
        assertEquals("Severe Thunderstorm Warning", title(alert));
        assertEquals("Orlando", text(alert));

        List<WSIPushAlertDetails> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getParcelableExtra("WSI_ALERT_DETAILS"));
            }
        }, new IntentFilter("locationUpdates"));
        // Once the app is marked foreground, a typ 2 push is expected to go out as a
        // locationUpdates local broadcast carrying the details, with no tray alert added, so the
        // count stays at one.
        WeatherAppApplication.getInstance().setApplicationInForeground(true);
        push("typ", "2", "locKey", "FF.W", "locAlias", "Kissimmee");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
        assertEquals("Flash Flood Warning", received.get(0).getTitle());
        assertEquals(1, WSIPushManager.getInstance().getNotificationCount());
    }

    @Test
    public void meteorologistPushStoresItsMessageRefetchesTheStationNotificationAndKeepsHistory() throws Exception {
        // The alert text is saved under push-notification-message right away. The station
        // notification is then fetched again and posted under notification_id_carnival with the
        // feed's title and text.
        push("alert", "Snow tonight");
        assertEquals("Snow tonight", Utils.loadString("push-notification-message"));
        LocalServices.await(() -> tray(R.string.notification_id_carnival) != null);
        Notification update = tray(R.string.notification_id_carnival);
        assertEquals("Meteorologist Update", title(update));
        assertEquals("Flurries after 9 PM", text(update));

        push("trayAlert", "Ice on bridges");
        // Both the alert and trayAlert keys add to the push history in the order they arrive.
        assertEquals(Arrays.asList("Snow tonight", "Ice on bridges"), Utils.getPushAlertList());
    }

    @Test
    public void newTokenReachesSailthru() {
        // The token is expected to reach the Sailthru SDK unchanged.
        service.onNewToken("fcm-token-1");
        assertEquals("fcm-token-1", SailthruMobile.getDeviceToken());
    }
}
