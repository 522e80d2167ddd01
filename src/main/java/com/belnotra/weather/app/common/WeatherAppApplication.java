/*
 * Starts the app's remote settings when the process starts, then holds process-wide state shared
 * through getInstance. onCreate stores the instance, loads the bundled defaults, activates the
 * settings and seeds the selected place from the default coordinates, so the settings must be set
 * up before that seeding. Settings read on demand go to remote config on each call. The video map,
 * the radar layers and the tracked places are parsed or loaded once and then kept for the life of
 * the process.
 */
package com.belnotra.weather.app.common;

import android.app.Application;
import android.content.Context;
import android.location.Location;

import androidx.fragment.app.Fragment;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.model.layers.RADARLAYER;
import com.belnotra.weather.app.model.response.CityModel;
import com.belnotra.weather.app.model.response.YOUTUBE;
import com.belnotra.weather.app.util.Utils;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The application: sets up the remote settings (defaults from res/xml, activated) and holds the state the
 * screens share while the process runs (selected place, starting as the default place, foreground flag, menu and
 * fragment state).
 */
public class WeatherAppApplication extends Application {

    /**
     * Null until onCreate has run, so getInstance() and getContext() depend on the application
     * having been created; getInstance(Context) goes through the context instead.
     */
    private static WeatherAppApplication instance;
    private static boolean deafultLocationDeleted;

    private GoogleEventTracker gaTracker;
    /**
     * Read by WSIPushManager to choose between a local broadcast to the open screen and a tray
     * notification.
     */
    private boolean applicationInForeground;
    private String selectedMenuItem = "";
    private String carnivalDeviceID;
    private boolean serachEnabled;
    /**
     * Seeded in onCreate with the default coordinates and changed only through its setter.
     */
    private double mCurrentSetectedLat;
    private double mCurrentSetectedLon;
    private String mCurrentSelectedCity;
    private boolean mapReset;
    private boolean homeFragReload;
    private boolean recyclerOnTop;
    private Fragment recentlyVisitedFragment;
    private String latestFavCity;
    private List<CityModel> trackedCityList;
    private String headlineError;
    private String selectedPlaceId;
    private int currentCityTemp;
    private String currentCityWeatherCondition;
    /**
     * Parsed from APP_TOP_VIDEOS on the first request and then kept, so later changes to that
     * setting in the same process are not seen.
     */
    private Map<String, Map<String, String>> topVideoHashMap;
    /**
     * Follows the same lazy rule as topVideoHashMap, for the RADARLAYER setting.
     */
    private List<RADARLAYER> radarLayers;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Remote config is set up before the selected place is seeded below, since getDefaultLat
        // and getDefaultLon read it.
        FirebaseRemoteConfig.initialize(this);
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        remoteConfig.activate();
        mCurrentSetectedLat = getDefaultLat();
        mCurrentSetectedLon = getDefaultLon();
    }

    public static WeatherAppApplication getInstance() {
        return instance;
    }

    public static WeatherAppApplication getInstance(Context context) {
        // The cast holds only when the manifest names this class as the application; otherwise it
        // throws ClassCastException.
        return (WeatherAppApplication) context.getApplicationContext();
    }

    public static Context getContext() {
        // Throws NullPointerException if called before onCreate has set instance.
        return instance.getApplicationContext();
    }

    /** The Storm Pins application id, from the setting APP_STORMPINS_APPLICATION_ID. */
    public static UUID getApplicationId() {
        // UUID.fromString throws IllegalArgumentException when the setting is not in UUID form, so
        // callers get an exception rather than null.
        return UUID.fromString(FirebaseRemoteConfig.getInstance().getString("APP_STORMPINS_APPLICATION_ID"));
    }

    public static boolean isDeafultLocationDeleted() {
        return deafultLocationDeleted;
    }

    /**
     * Synchronized so that two threads making the first call still share one tracker.
     */
    public synchronized GoogleEventTracker getGaTracker() {
        if (gaTracker == null) {
            gaTracker = new GoogleEventTracker();
        }
        return gaTracker;
    }

    public boolean isApplicationInForeground() {
        return applicationInForeground;
    }

    public void setApplicationInForeground(boolean applicationInForeground) {
        this.applicationInForeground = applicationInForeground;
    }

    public String getSelectedMenuItem() {
        return selectedMenuItem;
    }

    public void setSelectedMenuItem(String selectedMenuItem) {
        this.selectedMenuItem = selectedMenuItem;
    }

    public void setCarnivalDeviceID(String carnivalDeviceID) {
        this.carnivalDeviceID = carnivalDeviceID;
    }

    public boolean isSerachEnabled() {
        return serachEnabled;
    }

    public void setSerachEnabled(boolean serachEnabled) {
        this.serachEnabled = serachEnabled;
    }

    public double getmCurrentSetectedLat() {
        return mCurrentSetectedLat;
    }

    public void setmCurrentSetectedLat(double mCurrentSetectedLat) {
        this.mCurrentSetectedLat = mCurrentSetectedLat;
    }

    public double getmCurrentSetectedLon() {
        return mCurrentSetectedLon;
    }

    public void setmCurrentSetectedLon(double mCurrentSetectedLon) {
        this.mCurrentSetectedLon = mCurrentSetectedLon;
    }

    public String getmCurrentSelectedCity() {
        return mCurrentSelectedCity;
    }

    public void setmCurrentSelectedCity(String mCurrentSelectedCity) {
        this.mCurrentSelectedCity = mCurrentSelectedCity;
    }

    /** The station's default place, from the settings DEFAULT_LAT / DEFAULT_LON. */
    public double getDefaultLat() {
        return FirebaseRemoteConfig.getInstance().getDouble("DEFAULT_LAT");
    }

    public double getDefaultLon() {
        return FirebaseRemoteConfig.getInstance().getDouble("DEFAULT_LON");
    }

    public boolean isMapReset() {
        return mapReset;
    }

    public void setMapReset(boolean mapReset) {
        this.mapReset = mapReset;
    }

    public boolean isHomeFragReload() {
        return homeFragReload;
    }

    public void setHomeFragReload(boolean homeFragReload) {
        this.homeFragReload = homeFragReload;
    }

    public boolean isRecyclerOnTop() {
        return recyclerOnTop;
    }

    public void setRecyclerOnTop(boolean recyclerOnTop) {
        this.recyclerOnTop = recyclerOnTop;
    }

    public Fragment getRecentlyVisitedFragment() {
        return recentlyVisitedFragment;
    }

    public void setRecentlyVisitedFragment(Fragment recentlyVisitedFragment) {
        this.recentlyVisitedFragment = recentlyVisitedFragment;
    }

    public void setLatestFavCity(String latestFavCity) {
        this.latestFavCity = latestFavCity;
    }

    /** The tracked places, starting from the stored list. */
    public synchronized List<CityModel> getTrackedCityList() {
        // Loaded from storage only on the first call, and a stored null becomes an empty list. The
        // returned list is the live one, so a caller's changes alter what later callers see.
        if (trackedCityList == null) {
            List<CityModel> stored = Utils.getTrackedCityList();
            trackedCityList = stored == null ? new ArrayList<>() : stored;
        }
        return trackedCityList;
    }

    /** Adds the place of a location to the tracked places, once. */
    public synchronized void setTrackedCityList(Location location) {
        CityModel city = new CityModel();
        city.setLat(location.getLatitude());
        city.setLon(location.getLongitude());
        // getTrackedCityList runs first so that trackedCityList is non-null before add. The new
        // model carries only latitude and longitude, so whether it counts as present depends on
        // how CityModel's equals treats its other fields.
        if (!getTrackedCityList().contains(city)) {
            trackedCityList.add(city);
        }
    }

    public void setHeadlineError(String headlineError) {
        this.headlineError = headlineError;
    }

    public String getSelectedPlaceId() {
        return selectedPlaceId;
    }

    public void setSelectedPlaceId(String selectedPlaceId) {
        this.selectedPlaceId = selectedPlaceId;
    }

    public int getCurrentCityTemp() {
        return currentCityTemp;
    }

    public void setCurrentCityTemp(int currentCityTemp) {
        this.currentCityTemp = currentCityTemp;
    }

    public String getCurrentCityWeatherCondition() {
        return currentCityWeatherCondition;
    }

    public void setCurrentCityWeatherCondition(String currentCityWeatherCondition) {
        this.currentCityWeatherCondition = currentCityWeatherCondition;
    }

    /** The YouTube switch, the JSON setting YOUTUBE. */
    public YOUTUBE getYoutube() {
        // Parsed anew on each call. Gson returns null for an empty setting, which becomes a
        // default YOUTUBE, while malformed JSON throws JsonSyntaxException.
        YOUTUBE youtube = new Gson().fromJson(FirebaseRemoteConfig.getInstance().getString("YOUTUBE"), YOUTUBE.class);
        return youtube == null ? new YOUTUBE() : youtube;
    }

    /** The meteorologist-update stream URL, the setting HLS. */
    public String getHls() {
        return FirebaseRemoteConfig.getInstance().getString("HLS");
    }

    /** Condition phrase to {day video file: night video file}, the JSON setting APP_TOP_VIDEOS. */
    public synchronized Map<String, Map<String, String>> getTopVideoHashMap() {
        if (topVideoHashMap == null) {
            // The anonymous TypeToken subclass keeps the generic map type at run time, which
            // erasure would otherwise lose, so Gson builds nested maps of strings.
            topVideoHashMap = new Gson().fromJson(FirebaseRemoteConfig.getInstance().getString("APP_TOP_VIDEOS"),
                    new TypeToken<HashMap<String, Map<String, String>>>() {
                    }.getType());
            // An empty or absent setting parses to null; the empty map spares callers a null check
            // and is cached just like a parsed one.
            if (topVideoHashMap == null) {
                topVideoHashMap = new HashMap<>();
            }
        }
        return topVideoHashMap;
    }

    /** The radar menu (title and map of each layer), the JSON setting RADARLAYER. */
    public synchronized List<RADARLAYER> getRadarLayer() {
        if (radarLayers == null) {
            radarLayers = new Gson().fromJson(FirebaseRemoteConfig.getInstance().getString("RADARLAYER"),
                    new TypeToken<ArrayList<RADARLAYER>>() {
                    }.getType());
            // Same fallback as the video map: the empty list is cached, so a setting that arrives
            // later is not picked up by this process.
            if (radarLayers == null) {
                radarLayers = new ArrayList<>();
            }
        }
        return radarLayers;
    }
}
