/*
 * Runs NotificationDataPresenter against a local server that answers the station feed with one
 * notification, and checks what a fetch leaves behind. It always leaves the parsed Notification
 * held in SharedResources. Only when a push is marked pending in preferences does it also post a
 * tray notification, whose text is shortened and whose tap intent opens MainActivity with the push
 * message and the notification. Each test gets its own server, started in setUp and stopped in
 * tearDown.
 */
package com.belnotra.weather.app.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.belnotra.weather.app.LocalServices;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.model.response.Notification;
import com.belnotra.weather.app.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StationFeedHandler;

@RunWith(RobolectricTestRunner.class)
public class NotificationDataPresenterTest {
    /**
     * This text is longer than 130 characters, so the tray text is cut and gets an ellipsis; a
     * shorter text would also make substring(0, 130) below throw.
     */
    private static final String LONG_TEXT = "Showers arrive after sunset and linger into the morning commute, with a few "
            + "rumbles of thunder possible south of town. Plan for wet roads and slower travel tomorrow.";

    private final Application app = RuntimeEnvironment.getApplication();
    private LocalServices services;

    @Before
    public void setUp() throws Exception {
        services = serve(LONG_TEXT);
    }

    /** The station's notification, with the given text (JSON-escaped). */
    private static LocalServices serve(String text) throws Exception {
        // The text is spliced into the JSON as is, so callers pass it already escaped: a Java
        // "\\r" arrives as the JSON escape \r, which is a carriage return after parsing.
        return new LocalServices(LocalServices.onFreePort().handle("/notification/", new StationFeedHandler()
                .put("WKMG", "{\"notification\":{\"id\":\"417\",\"notification\":\"Meteorologist Update\",\"banner\":\"Rain tonight\","
                        + "\"met\":\"Chief Meteorologist\",\"text\":\"" + text + "\",\"image\":\"\",\"active\":true,"
                        + "\"start_time\":\"1796893200\"}}")));
    }

    /** Fetches with a push pending and returns the tray notification that it shows. */
    private android.app.Notification pushedTray() throws Exception {
        // Both preferences must be set before the fetch, because the tray item is posted when the
        // answer arrives.
        Utils.saveBoolean("push-notification-active", true);
        Utils.saveString("push-notification-message", "Rain moves in tonight");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationDataPresenter.newInstance().fetchData(true);
        // Only the first notification is taken, once the manager holds at least one.
        LocalServices.await(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        return shadowOf(manager).getAllNotifications().get(0);
    }

    @After
    public void tearDown() {
        services.server.stop();
    }

    private static Notification held() {
        return (Notification) SharedResources.newInstance().getNotification();
    }

    @Test
    public void theFetchedNotificationIsHeldAndNoTrayItemWithoutAPush() throws Exception {
        // Clearing the held notification first lets the await below tell this fetch's result apart
        // from one left by an earlier fetch.
        SharedResources.newInstance().setNotification(null);
        NotificationDataPresenter.newInstance().fetchData(false);
        LocalServices.await(() -> held() != null);

        assertEquals("Rain tonight", held().getBanner());
        assertEquals("Chief Meteorologist", held().getMet());
        assertEquals("1796893200", held().getStartTime());
        assertSame(held(), NotificationDataPresenter.newInstance().getNotification());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    @Test
    public void aPendingPushShowsTheTrayNotificationThatOpensIt() throws Exception {
        android.app.Notification tray = pushedTray();
        assertEquals("Meteorologist Update", tray.extras.getString(android.app.Notification.EXTRA_TITLE));
        assertEquals(LONG_TEXT.substring(0, 130) + "...", tray.extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(tray.contentIntent).getSavedIntent();
        assertEquals("com.belnotra.weather.app.view.activities.MainActivity", open.getComponent().getClassName());
        assertEquals("Rain moves in tonight", open.getStringExtra("MessageInfo"));
        assertEquals("Rain tonight", ((Notification) open.getSerializableExtra("Notification")).getBanner());
        // The default passed here is true, so the check passes only if the flag was stored as
        // false, not if it was merely removed.
        assertTrue(!Utils.loadBoolean("push-notification-active", true));
    }

    @Test
    public void aPushWhoseLinesEndInCarriageReturnsShowsItsFirstThreeLines() throws Exception {
        // The server from setUp is stopped before services is replaced, because tearDown stops
        // only the newer one.
        services.server.stop();
        services = serve("Rain tonight\\rWindy\\rCooler\\rSunny Friday");
        android.app.Notification tray = pushedTray();
        // Four lines separated by carriage returns come back as the first three, each ending in a
        // newline; the fourth is dropped.
        assertEquals("Rain tonight\nWindy\nCooler\n", tray.extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());
    }
}
