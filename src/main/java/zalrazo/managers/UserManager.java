package zalrazo.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.belnotra.weather.app.common.WeatherAppApplication;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The storm-pins login: the user's id, login name and password, kept in the app's preferences, and
 * the listeners told when a user logs in.
 */
public class UserManager {

    public interface OnLogin {
        void loginSuccessful();
    }

    private static UserManager instance;
    // one listener per class, so a listener registered again replaces the old one
    private final Map<Class<?>, OnLogin> loginListeners = new LinkedHashMap<>();

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    private SharedPreferences preferences() {
        return WeatherAppApplication.getContext().getSharedPreferences("pha_user", Context.MODE_PRIVATE);
    }

    public boolean userIsLoggedIn() {
        return getLoggedInUserId() != null;
    }

    public UUID getLoggedInUserId() {
        String id = preferences().getString("userId", null);
        return id == null ? null : UUID.fromString(id);
    }

    public String getUsername() {
        return preferences().getString("username", null);
    }

    public String getPassword() {
        return preferences().getString("password", null);
    }

    /** Stores the login name and password; a null value leaves the stored one as it is. */
    public void saveLoginDetails(String username, String password) {
        SharedPreferences.Editor editor = preferences().edit();
        if (username != null) editor.putString("username", username);
        if (password != null) editor.putString("password", password);
        editor.apply();
    }

    /** Keeps the user that the service accepted and tells the login listeners. */
    public void login(UUID userId, String username, String password) {
        saveLoginDetails(username, password);
        preferences().edit().putString("userId", userId.toString()).apply();
        for (OnLogin listener : new ArrayList<>(loginListeners.values())) {
            listener.loginSuccessful();
        }
    }

    public void addLoginListener(Class<?> owner, OnLogin listener) {
        loginListeners.put(owner, listener);
    }
}
