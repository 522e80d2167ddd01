/*
 * These tests drive NotificationUtil from getInstance() against the test service of StormPinsTest,
 * and check results through the service's stored data read by JSON-pointer paths. They cover
 * counting, loading and invoking notification actions, the polled unread count that
 * NotificationCenter announces, and device registration held back until login. Each count is
 * fetched fresh, so the assertions follow the server state as it changes.
 */
package zalrazo.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belnotra.weather.app.common.SharedResources;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import zalrazo.StormPinsTest;
import zalrazo.adapters.notifications.NotificationCountAdapter;
import zalrazo.events.NotificationCenter;
import zalrazo.adapters.notifications.NotificationCountAdapter.NotificationCountResponse.NotificationCount;
import zalrazo.pha.dto.StatusResponse;
import zalrazo.pha.dynamo.notifications.Notification;
import zalrazo.pha.dynamo.notifications.NotificationAction;

public class NotificationUtilTest extends StormPinsTest {

    /**
     * The adapter is only constructed with the Result, so construction alone must start the
     * request that fills it. await() then blocks until the count arrives, and each call asks the
     * server again.
     */
    private static NotificationCount count() {
        Result<NotificationCount> count = new Result<>();
        new NotificationCountAdapter(count);
        return count.await();
    }

    @Test
    public void notificationsAreCountedLoadedAndTheirActionsInvoked() {
        loginAsChaser();
        // After login the chaser has two unread notifications, and one of them is push-only.
        assertEquals(2, (int) count().getCount());
        assertEquals(1, (int) count().getPushOnlyCount());

        NotificationUtil notifications = NotificationUtil.getInstance();
        Result<List<Notification>> loaded = new Result<>();
        notifications.loadNotificationsForUser(CHASER, loaded);
        assertEquals(2, loaded.await().size());

        // accepting the invitation: the service adds the channel, then the handler loads the channels again
        Notification invite = loaded.data.get(1);
        // This relies on the service's order: the second notification is the invitation, and its
        // first action is the accept.
        NotificationAction accept = invite.getActions().get(0);
        assertTrue(notifications.actionIsAvailable(accept));
        Result<Notification> invoked = new Result<>();
        notifications.invokeNotificationAction(accept, invite, context(), invoked);
        assertTrue(invoked.await().isRead());
        // The handler reloads the channels after the invoke callback has fired, so the test polls
        // until the third channel appears instead of asserting at once.
        await(() -> SharedResources.newInstance().getUserChannels().size() == 3);
        // Accepting read the invitation, which was the push-only one: the count goes 2 to 1 and
        // push-only goes 1 to 0.
        assertEquals(1, (int) count().getCount());
        assertEquals(0, (int) count().getPushOnlyCount());

        // opened from a push: the action flagged for it is invoked
        notifications.markNotificationLaunchedFromPush(loaded.data.get(0), context());
        // This call takes no callback, so the test polls the stored notification until the invoked
        // action id is set.
        await(() -> service.data().at("/notifications/0/invokedActionId").isTextual());
        assertEquals("00000000-0000-0000-0000-00000000ea01", service.data().at("/notifications/0/invokedActionId").asText());
        assertEquals(0, (int) count().getCount());
    }

    @Test
    public void theUnreadCountIsPolledAndAnnounced() {
        loginAsChaser();
        List<Object> counts = new ArrayList<>();
        NotificationCenter.Observer observer = counts::add;
        // The observer is added before the timer starts, so the first announcement cannot be
        // missed.
        NotificationCenter.addObserver("com.zalrazo.pha.notification.count.changed", observer);
        NotificationUtil notifications = NotificationUtil.getInstance();
        notifications.startNotificationTimer();
        try {
            await(() -> !counts.isEmpty());
        } finally {
            // Stopping the timer and removing the observer keeps polling and the list from running
            // past this test.
            notifications.stopNotificationTimer();
            NotificationCenter.removeObserver("com.zalrazo.pha.notification.count.changed", observer);
        }
        // The cached counts from the poll match what the adapter reported in the first test.
        assertEquals(2, notifications.getCurrentMessageNotificationCount());
        assertEquals(1, notifications.getCurrentPushOnlyNotificationCount());
    }

    @Test
    public void requestsWaitForTheLoginAndTheDeviceIsRegisteredAndRemoved() {
        NotificationUtil notifications = NotificationUtil.getInstance();
        notifications.registerDeviceId("device-7");
        // Before login the registration is held back, so the service has no devices yet.
        assertEquals(0, service.data().at("/users/0/devices").size());

        loginAsChaser();
        await(() -> service.data().at("/users/0/devices").size() == 1);
        assertEquals("device-7", service.data().at("/users/0/devices/0/deviceId").asText());
        // Only the id was passed, so the OS value is filled in on the way to the service.
        assertEquals("ANDROID", service.data().at("/users/0/devices/0/deviceOs").asText());

        Result<StatusResponse> removed = new Result<>();
        notifications.unregisterDeviceId("device-7", CHASER, removed);
        assertEquals("OK", removed.await().getStatus());
        assertEquals(0, service.data().at("/users/0/devices").size());
    }
}
