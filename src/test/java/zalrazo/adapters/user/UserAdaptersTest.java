/*
 * Covers the user-side adapters. It sends an application message and lists the current user's
 * messages, which needs a login. It checks profile updates, where only a PHA user type changes the
 * password held by UserManager and stored by the service, and later requests still succeed. It
 * also fetches a user by ID and a user's stats.
 */
package zalrazo.adapters.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.widget.ListView;

import com.belnotra.weather.app.common.SharedResources;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;

import zalrazo.StormPinsTest;
import zalrazo.adapters.applicationMessages.CurrentUserApplicationMessageListAdapter;
import zalrazo.adapters.applicationMessages.NewApplicationMessageAdapter;
import zalrazo.managers.UserManager;
import zalrazo.model.applicationMessages.ApplicationMessageResponse;
import zalrazo.pha.dto.StatusResponse;
import zalrazo.pha.dto.stats.UserStats;
import zalrazo.pha.model.application.messages.ApplicationMessage;
import zalrazo.pha.model.user.PhaUser;
import zalrazo.pha.model.user.PhaUserType;

public class UserAdaptersTest extends StormPinsTest {

    @Test
    public void aNewApplicationMessageEndsTheCurrentUsersList() {
        loginAsChaser();
        Result<StatusResponse> sent = new Result<>();
        // Sent while logged in as CHASER. The message list then ends with it, after the welcome
        // message already present.
        new NewApplicationMessageAdapter("Hail has stopped", sent);
        sent.await();

        CurrentUserApplicationMessageListAdapter messages =
                new CurrentUserApplicationMessageListAdapter(context(), new ListView(context()));
        Result<ApplicationMessageResponse> loaded = new Result<>();
        messages.load(loaded);
        loaded.await();
        assertEquals(2, messages.getCount());
        assertEquals("Welcome to Storm Pins!", ((ApplicationMessage) messages.getItem(0)).getMessage());
        assertEquals("Hail has stopped", ((ApplicationMessage) messages.getItem(1)).getMessage());
    }

    @Test
    public void messagesNeedALogin() {
        // No login in this test, so the load reports an error instead of messages.
        Result<ApplicationMessageResponse> loaded = new Result<>();
        new CurrentUserApplicationMessageListAdapter(context(), new ListView(context())).load(loaded);
        loaded.await();
        assertTrue(loaded.error);
    }

    @Test
    public void aProfileUpdateWithANewPasswordKeepsTheNewLogin() {
        loginAsChaser();
        // The location sent with the profile update; the service stores its latitude, 35.5,
        // checked at the end.
        SharedResources.newInstance().setLatLngForStormPins(new LatLng(35.5, -97.5));
        Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        Result<StatusResponse> updated = new Result<>();
        // The empty string passed in third position comes back as a null last name when the user
        // is fetched below.
        new UpdateProfileAdapter(photo, "Dana", "", "Hail spotter", "chaser@example.com", "stormchaser",
                "new-secret", PhaUserType.PHA, updated);
        assertEquals("OK", updated.await().getStatus());
        // UserManager now holds the new password. The message load and the user fetch that follow
        // succeed with it.
        assertEquals("new-secret", UserManager.getInstance().getPassword());

        // the next requests go with the new password
        Result<ApplicationMessageResponse> messages = new Result<>();
        new CurrentUserApplicationMessageListAdapter(context(), new ListView(context())).load(messages);
        assertEquals(false, messages.await() == null);
        Result<PhaUser> user = new Result<>();
        new UserByIdAdapter(CHASER, user);
        assertEquals("Hail spotter", user.await().getDescription());
        assertNull(user.data.getLastName());
        assertEquals(35.5, service.data().at("/users/0/latitude").asDouble(), 0);
        // The 4x4 bitmap is stored by the service under a name ending in .png.
        assertTrue(service.data().at("/users/0/photo").asText().endsWith(".png"));
        assertEquals("new-secret", service.data().at("/users/0/password").asText());
    }

    @Test
    public void onlyStormPinsLoginsChangeTheirPassword() {
        loginAsChaser();
        Result<StatusResponse> updated = new Result<>();
        // With the FACEBOOK type the new password argument is not applied: UserManager and the
        // service both keep the password used at login.
        new UpdateProfileAdapter(null, "Dana", "Reyes", null, "chaser@example.com", "stormchaser",
                "new-secret", PhaUserType.FACEBOOK, updated);
        updated.await();
        assertEquals("hail-2026", UserManager.getInstance().getPassword());
        assertEquals("hail-2026", service.data().at("/users/0/password").asText());
    }

    @Test
    public void aUserAndTheirStats() {
        Result<PhaUser> user = new Result<>();
        new UserByIdAdapter(SPOTTER, user);
        assertEquals("spotter", user.await().getUserName());
        assertEquals(PhaUserType.PHA, user.data.getUserType());

        Result<UserStats> stats = new Result<>();
        // CHASER's counts come from the sample data loaded for each test.
        new UserStatsAdapter(CHASER, stats);
        stats.await();
        assertEquals(2, stats.data.getPinCount());
        assertEquals(4, stats.data.getPinViewCount());
        assertEquals(1, stats.data.getCommentPostedCount());
        assertEquals(2, stats.data.getPinCommentCount());
    }
}
