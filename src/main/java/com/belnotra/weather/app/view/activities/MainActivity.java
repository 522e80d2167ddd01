/*
 * Hosts the app's single content container (radar_left_drawer_wrapper) and switches what it shows
 * from bottom-navigation taps, menu clicks, back presses and notification intents, nearly all
 * routed through handleEvent. Location work changes hands with visibility: onStart stops the
 * background service, jobs and fused updates and onResume starts CustomLocationManager, whose
 * onLocationUpdate fetches weather and runs locUpdateTask, while onStop hands updates back to the
 * background service or LocationUpdatesBroadcastReceiver. State is shared through the
 * SharedResources singleton (pending push alert, selected radar index, headlines) and
 * WeatherAppApplication (selected coordinates, last visited fragment). onCreate must set
 * sharedResource in initMaxEngage before it parses the launch alert. It must also build the views
 * and home screen before checkForNotifications routes the launch intent. Each weather-data arrival
 * schedules one auto refresh 15 minutes later, cancelled in onStop and onDestroy.
 */
package com.belnotra.weather.app.view.activities;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.libraries.places.api.Places;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.UiEvent;
import com.belnotra.weather.app.common.WSIPushManager;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.model.ScreenMode;
import com.belnotra.weather.app.model.layers.Map;
import com.belnotra.weather.app.model.layers.RADARLAYER;
import com.belnotra.weather.app.model.menunew.Data;
import com.belnotra.weather.app.model.menunew.MENUNEW;
import com.belnotra.weather.app.model.response.Notification;
import com.belnotra.weather.app.model.response.WSIPushPayload.WSIPushAlertDetails;
import com.belnotra.weather.app.presenter.NotificationDataPresenter;
import com.belnotra.weather.app.presenter.NotificationDataRequesters;
import com.belnotra.weather.app.presenter.WeatherDataPresenter;
import com.belnotra.weather.app.presenter.WeatherDataRequesters;
import com.belnotra.weather.app.presenter.WeatherUtility;
import com.belnotra.weather.app.presenter.listeners.UiEventListener;
import com.belnotra.weather.app.presenter.location.BackgroundLocationService;
import com.belnotra.weather.app.presenter.location.BootReceiveLocationService;
import com.belnotra.weather.app.presenter.location.CustomLocationManager;
import com.belnotra.weather.app.presenter.receiver.LocationUpdatesBroadcastReceiver;
import com.belnotra.weather.app.util.KeyboardUtils;
import com.belnotra.weather.app.util.SharedPrefUtils;
import com.belnotra.weather.app.util.SharedPreferenceWriter;
import com.belnotra.weather.app.util.Utils;
import com.belnotra.weather.app.view.fragments.AdHocFragment;
import com.belnotra.weather.app.view.fragments.AlertFragment;
import com.belnotra.weather.app.view.fragments.AppLinkFragment;
import com.belnotra.weather.app.view.fragments.FDMapFragment;
import com.belnotra.weather.app.view.fragments.HomeFragment;
import com.belnotra.weather.app.view.fragments.InternalWebViewFragment;
import com.belnotra.weather.app.view.fragments.LocationSearchFragment;
import com.belnotra.weather.app.view.fragments.MenuFragment;
import com.belnotra.weather.app.view.fragments.MetVideoFragment;
import com.belnotra.weather.app.view.fragments.NewTodayFragment;
import com.belnotra.weather.app.view.fragments.NotificationFragment;
import com.belnotra.weather.app.view.fragments.SettingsFragment;
import com.belnotra.weather.app.view.fragments.StormPinsFragment;
import com.belnotra.weather.app.view.fragments.TomorrowFragment;
import com.belnotra.weather.app.view.fragments.WebViewFragment;
import com.belnotra.weather.app.view.fragments.WeekFragment;
import com.sailthru.mobile.sdk.SailthruMobile;
import com.belronor.wxworks.WxFetcher;
import com.belronor.wxworks.WxHeadline;
import com.belronor.wxworks.WxHeadlinesFetcher;
import com.belronor.wxworks.WxWorks;
import com.belronor.wxworks.WxWorksInitializationException;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

import zalrazo.adapters.channel.ChannelExpandableListAdapter;

/**
 * Acts as listener for the location manager, both presenters, the search, web view, menu and home
 * fragments, so their callbacks all land on this activity and end up in handleEvent or the
 * presenters.
 */
public class MainActivity extends AppCompatActivity implements CustomLocationManager.LocationUpdateListener,
        UiEventListener, NotificationDataRequesters, WeatherDataRequesters, LocationSearchFragment.OnSearchListener, WebViewFragment.onWebViewFragmentListener,
        MenuFragment.onMenuItemClickListener, HomeFragment.OnFragmentInteractionListener {

    private static final String TAG = MainActivity.class.getSimpleName();
    private WeatherDataPresenter mWeatherDataPresenter;
    private FDMapFragment mMapFragment;
    private SettingsFragment mSettingsFragment;
    private CustomLocationManager customLocationManager;
    private WeatherAppApplication weatherAppApplication;
    private BottomNavigationView bottomNavigationView;
    /**
     * Radar layer that overrides the configured list in getRadarConfiguration while non-null;
     * alert type three sets it to the lightning layer, and the radar tab and alert type five clear
     * it.
     */
    private RADARLAYER radarLayerCurrent;
    /**
     * Index into the bottom-navigation menu that markTabAsSelected checks and
     * replaceLastSelectedFragment restores: 0 home, 1 radar, 2 search, 3 storm pins, 4 More and
     * the screens opened from it. replaceFragmentPopIn also reads it, replacing the container on 0
     * and adding over it otherwise.
     */
    public int lastSelectedTabPosition;
    private ProgressDialog fetchDataProgress;
    /**
     * Main-thread handler that carries the pending 15-minute auto refresh; nulled in onDestroy,
     * after which onWeatherDataReceived's scheduling throws and the exception is swallowed there.
     */
    private Handler mAutoRefreshHelper;
    private FirebaseRemoteConfig firebaseRemoteConfig;
    private String lastTitle;
    /**
     * Radar layers from the application, indexed by SharedResources' selected radar position in
     * getRadarConfiguration and SHOW_LIVE_RADAR.
     */
    private List<RADARLAYER> radarLayer;
    private Snackbar snackbar;
    private InterstitialAd mInterstitialAd;
    private FragmentManager manager;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationRequest mLocationRequest;
    private HomeFragment homeFragment;
    private SharedResources sharedResource;
    /**
     * Only written to and read back from the saved instance state in this class.
     */
    private int currentSelectedPos = 1;
    /**
     * Request code that onRequestPermissionsResult matches as its literal case 123.
     */
    private final int PERMISSIONS_REQUEST_FINE_LOCATION = 123;

    /**
     * Each tab acts only when the container does not already hold that tab's fragment, so
     * reselecting the current tab does nothing but still reports the item as selected by returning
     * true.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = (@NonNull MenuItem item) -> {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.radar_left_drawer_wrapper);
        switch (item.getItemId()) {
            case R.id.action_home:
                 if(!(fragment instanceof HomeFragment)){
                    weatherAppApplication.setSelectedMenuItem("");
                    handleEvent(UiEvent.SHOW_HOME, null);
                }
                return true;

            case R.id.action_radar:
                if(!(fragment instanceof FDMapFragment)){
                    // Radar chosen again while the last tab was already radar but the container
                    // shows something else (for example the menu added over the map) resets the
                    // chosen overlay to index 0.
                    if(lastSelectedTabPosition == 1){
                        SharedResources.newInstance().setSelectedRadarPos(0);
                    }
                    lastSelectedTabPosition = 1;
                    // Dropping the lightning override makes getRadarConfiguration fall back to the
                    // configured layer list.
                    if(radarLayerCurrent != null){
                        radarLayerCurrent = null;
                    }
                    weatherAppApplication.setSelectedMenuItem("");
                    handleEvent(UiEvent.SHOW_LIVE_RADAR, null);
                }
                return true;

            case R.id.action_location:
                if(!(fragment instanceof LocationSearchFragment)){
                    lastSelectedTabPosition = 2;
                    weatherAppApplication.setSelectedMenuItem("");
                    handleEvent(UiEvent.SHOW_SEARCH, null);
                }
                return true;

            case R.id.action_stormpins:
                if(!(fragment instanceof StormPinsFragment)){
                    lastSelectedTabPosition = 3;
                    weatherAppApplication.setSelectedMenuItem("");
                    handleEvent(UiEvent.SHOW_STORMPINS, null);
                }
                return true;

            // SHOW_MORE toggles the menu; returning false when the menu was already showing keeps
            // the More item from being marked selected as the menu closes.
            case R.id.action_more:
                boolean isNotMenuFragment = !(fragment instanceof MenuFragment);
                handleEvent(UiEvent.SHOW_MORE, null);
                return isNotMenuFragment;
        }

        return false;
    };

    /**
     * Registered in onResume and unregistered in onPause. Online while the app is flagged
     * foreground, an existing snackbar is turned green with the back-online text and dismissed
     * after 1000 ms by a one-shot Timer that then cancels itself. In every other case (offline, or
     * online while not flagged foreground) a new red, indefinite snackbar anchored above the
     * bottom navigation replaces the reference.
     */
    private BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (WeatherUtility.isNetworkAvailable() && WeatherAppApplication.getInstance().isApplicationInForeground()) {
                if (snackbar != null) {
                    View sbView = snackbar.getView();
                    sbView.setBackgroundColor(getResources().getColor(R.color.greenColor,null));
                    TextView textView = sbView.findViewById(R.id.snackbar_text);
                    textView.setText(getString(R.string.back_online));
                    Timer timer = new Timer();
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            snackbar.dismiss();
                            timer.cancel();
                        }
                    };
                    timer.schedule(task,1000);
                }
            } else {
                snackbar = Snackbar.make(findViewById(R.id.radar_drawer_layout), getString(R.string.check_your_internet),
                        Snackbar.LENGTH_INDEFINITE).setAnchorView(bottomNavigationView).setAction("Dismiss", view -> snackbar.dismiss());
                View sbView = snackbar.getView();
                sbView.setBackgroundColor(getResources().getColor(R.color.redColor,null));
                snackbar.show();
            }
        }
    };
    /**
     * Requests high-accuracy fixes but asks for delivery only after the device has moved at least
     * 5000 metres; no interval is set, so the location library's defaults apply for timing.
     */
    private LocationRequest createLocationRequest() {
        LocationRequest mLocationRequest;
        mLocationRequest = new LocationRequest();
        mLocationRequest.setSmallestDisplacement(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return mLocationRequest;
    }

    /**
     * Updates go to a broadcast PendingIntent rather than a callback, so they keep arriving after
     * this activity stops; a SecurityException when location permission is missing is caught and
     * printed.
     */
    public void requestLocationUpdates() {
        try {
            Log.i(TAG, "Starting location updates");
            mFusedLocationClient.requestLocationUpdates(mLocationRequest, getPendingIntent());
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }
    /**
     * getPendingIntent rebuilds an equal PendingIntent (same receiver, action and request code 0),
     * which is what lets the fused client find and drop the registration made by
     * requestLocationUpdates.
     */
    public void removeLocationUpdates() {
        Log.i(TAG, "Removing location updates");
        if(mFusedLocationClient != null)
            mFusedLocationClient.removeLocationUpdates(getPendingIntent());
    }
    /**
     * Fills both fused-location fields used by requestLocationUpdates; a failure is only printed,
     * leaving them null.
     */
    private synchronized void buildLocationClient() {
        try {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            mLocationRequest = createLocationRequest();
        }catch(Exception exp){
            exp.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        View decorView = getWindow().getDecorView();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radar);
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        buildLocationClient();
        // Must run before parseWSIAlertIntent and checkForNotifications, because it is where
        // sharedResource is assigned.
        initMaxEngage();
        // True only for debuggable builds, read from the application flags, and used to switch
        // WxWorks logging.
        boolean isDebuggable =  ( 0 != ( getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE ) );
        WxWorks.enableLogging(isDebuggable);

        // Cleared so that handleWSIAlerts, which treats a missing value as minimized, acts on an
        // alert carried by the launching intent.
        Utils.saveBoolean("is-app-minimized",false);
        parseWSIAlertIntent();
        String ADTag = firebaseRemoteConfig.getString("AD_TAG");
        // The interstitial tag comes from remote config; downloadInterstitialAd decides whether it
        // is loaded at all.
        downloadInterstitialAd(ADTag);
        customLocationManager = CustomLocationManager.getInstance();
        weatherAppApplication = WeatherAppApplication.getInstance();
        mWeatherDataPresenter = WeatherDataPresenter.newInstance();
        mWeatherDataPresenter.setmWeatherDataRequesters(this);
        NotificationDataPresenter.newInstance().setmNotificationDataRequesters(this);
        fetchDataProgress = new ProgressDialog(this);
        fetchDataProgress.setMessage("Refreshing...");
        // Shows the home screen; checkForNotifications below relies on the navigation view and
        // fragment manager set up here and may replace that screen.
        radarActivityOnCreate();
        configureRxErrorHandler();
        checkForNotifications(getIntent());


        // The SailthruMobile device id is requested only when its remote-config key is non-empty,
        // and on success it is stored on the application; failures are ignored.
        if (!TextUtils.isEmpty(firebaseRemoteConfig.getString("SERVICES_CARNIVAL"))) {
            SailthruMobile sailthruMobile = new SailthruMobile();
            sailthruMobile.getDeviceId(new SailthruMobile.SailthruMobileHandler<String>() {
                @Override
                public void onSuccess(String result) {
                    Log.v("PNSWeatherAppdevice id", result);
                    weatherAppApplication.setCarnivalDeviceID(result);
                }

                @Override
                public void onFailure(Error error) {
                }
            });
        }

        // Places is initialized once per process; later activity creations skip it.
        if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), getString(R.string.google_api_key));
        }
        addKeyBoardToggleListener();

        try {
            new ChannelExpandableListAdapter(this).loadChannelList(null);
            // A required update launches ForceUpdateActivity in a new, cleared task so it replaces
            // this task; a NameNotFoundException from the version lookup only prints.
            if(shouldShowForceUpdate()){
                Intent intent = new Intent(WeatherAppApplication.getInstance().getApplicationContext(), ForceUpdateActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                WeatherAppApplication.getInstance().startActivity(intent);
            }
        }catch (PackageManager.NameNotFoundException exp){
            exp.printStackTrace();
        }
    }

    private void initMaxEngage(){
        // The WxWorks app id from remote config is also written to shared preferences under
        // firebase_config_key before initialization.
        String wxWorksAppId = firebaseRemoteConfig.getString("SERVICES_WSI_WXWORKS");
        sharedResource = SharedResources.newInstance();
        SharedPreferenceWriter.getInstance(this).writeStringValue("firebase_config_key", wxWorksAppId);
        WxWorks wxWorks = WxWorks.getInstance();
        // headlinesFetcher and headlinesFetchListener are field initializers, so they exist before
        // onCreate calls this; auto fetch starts only when no headlines are cached in
        // SharedResources, and the listener stops it after the first non-null result.
        wxWorks.initialize(this, wxWorksAppId, new WxWorks.InitializationListener() {
            @Override
            public void onWxWorksInitializationSucceeded() {
                Log.e(TAG, "onCreate :: " + "Successfully initialized WxWorks");
                //Getting content data.
                if(sharedResource.getWxHeadlinesList() == null){
                    headlinesFetcher.addFetchListener(headlinesFetchListener);
                    headlinesFetcher.startAutoFetch();
                }
            }

            @Override
            public void onWxWorksInitializationFailed(WxWorksInitializationException e) {
                Log.e(TAG, "onCreate :: " + "Failed to initialize WxWorks : ", e);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop; receives the locationUpdates local broadcasts
        // handled by localBroadcastReceiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(localBroadcastReceiver, new IntentFilter("locationUpdates"));

        try{
            // Offline at start opens the soft-landing screen in mode 2, but the rest of onStart
            // still runs.
            if(!WeatherUtility.isNetworkAvailable()){
                launchNoNetworkScreen();
            }
            // On API 26 and later, scheduled jobs, the boot location service and the fused
            // background updates are stopped while the activity is visible; below it, the
            // background location service.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                JobScheduler jobScheduler;
                jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
                 if(jobScheduler != null){
                     // cancelAll drops every job this app has scheduled with JobScheduler, not
                     // only location jobs.
                     jobScheduler.cancelAll();
                 }
                 stopService(new Intent(this,
                        BootReceiveLocationService.class));
                 removeLocationUpdates();
            } else {
                stopService(new Intent(this, BackgroundLocationService.class));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Runs on every start, so a user who dismissed the request is asked again next time unless
        // already granted.
        askLocationPermission();
    }


    public void askLocationPermission(){
        // Nothing is requested when fine location is already granted; the answer arrives in
        // onRequestPermissionsResult under code 123.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

                if(android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.Q){
                    // On API 29 background location must be requested explicitly; it is asked
                    // for together with fine location. Later versions ignore such a combined
                    // request, so fine location is asked for alone.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                            PERMISSIONS_REQUEST_FINE_LOCATION);
                }else{
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            PERMISSIONS_REQUEST_FINE_LOCATION);
                }

           }
    }

    /**
     * Code 123 is this activity's own location request; 1234 and 2452 are forwarded to the home
     * and settings fragments that made those requests.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 123:
            {
                // permissions and grantResults are parallel arrays; the length check skips a
                // cancelled request, which delivers empty results.
                for (int index = 0, len = permissions.length; index < len; index++) {
                    String permission = permissions[index];
                    if(grantResults.length > 0){
                        if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                            // A denial for which no rationale should be shown means the system
                            // will not show the dialog again, so a snackbar offers the app
                            // settings page instead.
                            if (!shouldShowRequestPermissionRationale(permission)) {
                                Snackbar snackbar = Snackbar.make(findViewById(R.id.radar_drawer_layout), R.string.enable_location_permission_title, Snackbar.LENGTH_LONG);
                                snackbar.setAction(R.string.open_location_settings, new OpenSettingListener());
                                snackbar.show();
                            }
                        }else{
                            // Runs once per granted entry, so the two-permission request on API 29
                            // can fetch the location and push headlines to the home fragment
                            // twice.
                            customLocationManager.getCurrentLocation();
                            if(homeFragment != null){
                                homeFragment.updateMaxEngageData(sharedResource.getWxHeadlinesList());
                            }
                        }
                    }
                }
            }
            break;

            case 1234:
                // The home fragment is looked up by the forecast tag that SHOW_HOME uses, not by
                // the homeFragment field.
                Fragment homeFragment = getSupportFragmentManager().findFragmentByTag(getString(R.string.drawer_forecast_option));
                if(homeFragment instanceof HomeFragment){
                    ((HomeFragment)homeFragment).onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                break;

            case 2452:
                // mSettingsFragment is set in initializeFragments, so it is non-null here once
                // onCreate has run.
                mSettingsFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;

        }
    }

    /**
     * Opens the system details page for this package, where the user can enable the permanently
     * denied location permission.
     */
    public class OpenSettingListener implements View.OnClickListener{
        public void onClick(View view) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        }
    }
    /**
     * Explicit broadcast to LocationUpdatesBroadcastReceiver; FLAG_UPDATE_CURRENT keeps one
     * PendingIntent for request code 0 and updates its extras instead of creating another.
     */
    private PendingIntent getPendingIntent() {
        Intent intent = new Intent(this, LocationUpdatesBroadcastReceiver.class);
        intent.setAction("com.belnotra.weather.app.presenter.receiver.action.PROCESS_UPDATES");
        return PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Handles locationUpdates local broadcasts; both checks need extras, and the city and the
     * alert are handled independently, so one intent can trigger both.
     */
    private final BroadcastReceiver localBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getExtras() != null) {
                String selTrackCityKey = intent.getStringExtra("cityTracked");
                // The tracked list is updated only when the tracked city differs, ignoring case,
                // from the city stored under CITY; missing coordinates default to 0.0.
                if(!TextUtils.isEmpty(selTrackCityKey)){
                    String currentTrackedCity =  Utils.loadString("CITY");
                    if(!selTrackCityKey.equalsIgnoreCase(currentTrackedCity)){
                        Location location = new Location("");
                        Double lat = intent.getDoubleExtra("location_lat", 0.0);
                        Double lon = intent.getDoubleExtra("location_lng", 0.0);
                        location.setLatitude(lat);
                        location.setLongitude(lon);
                        updateTrackedCityList(location);
                    }
                }
                WSIPushAlertDetails wsiPushAlertDetails = intent.getParcelableExtra("WSI_ALERT_DETAILS");
                if(wsiPushAlertDetails != null){
                    // The alert's title is the notification's title, its type the text.
                    showHeadsUpNotification(wsiPushAlertDetails.getTitle(), wsiPushAlertDetails.getType(), wsiPushAlertDetails);
                }
            }
        }
    };

    /**
     * Loads when the tag is non-null and either non-empty or the AD_SHOW_INTERSTITIAL flag is on.
     * With the flag off and tag "x" the ad loads but displayInterstitialAd declines to show it;
     * with the flag on and an empty tag a load is still attempted.
     */
    private void downloadInterstitialAd(String adId) {
        if (adId != null && (!adId.isEmpty() || firebaseRemoteConfig.getBoolean("AD_SHOW_INTERSTITIAL"))) {
            Log.d(TAG, "downloadInterstitialAd() called with: adId = [" + adId + "]");
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(adId);
            mInterstitialAd.setAdListener(new AdListener() {
                // Showing is driven by the load callback, so the ad appears as soon as it is
                // ready, on whatever screen is current.
                public void onAdLoaded() {
                    super.onAdLoaded();
                    displayInterstitialAd();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    Log.v(TAG, "Fail to load Interstitial Ad :" + i);
                }
            });
            AdRequest adIRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adIRequest);
        }
    }

    /**
     * Requires a created, loaded ad and the remote flag; every other combination only logs.
     */
    private void displayInterstitialAd() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded() && firebaseRemoteConfig.getBoolean("AD_SHOW_INTERSTITIAL")) {
            mInterstitialAd.show();
        } else {
            Log.e(TAG, "MessageAdd not loaded yet.");
        }
    }

    /**
     * Method takes logical action based on Menu Key tapped
     *
     * @param key
     * @param item
     */
    private void takeActionBasedOnMenuKey(String key, MENUNEW item) {
        // Keys are compared case-insensitively against drawer string resources and the first match
        // wins; an unmatched key does nothing.
        if (key.equalsIgnoreCase(getString(R.string.drawer_applink_option))) {
            if (item != null) {
                Data appLinkData = item.getData();
                // A non-empty app schema marks an external app link; without it the item's URL
                // opens in the internal web view.
                if (appLinkData.getAppSchema() != null && !appLinkData.getAppSchema().equalsIgnoreCase("")) {

                    // An installed target app is launched, then onBackPressed sends the container
                    // back to the home screen since the menu is showing.
                    if (WeatherUtility.isAppInstalled(getApplicationContext(), appLinkData.getPackageName())) {
                        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(appLinkData.getPackageName());
                        if (launchIntent != null) {//null pointer check in case package name was not found
                            startActivity(launchIntent);
                            onBackPressed();
                        }
                    } else {

                        // Not installed: an install preview is shown when a package name exists,
                        // otherwise the Android install URL opens in a WebViewFragment.
                        if (appLinkData.getPackageName() != null && !appLinkData.getPackageName().equalsIgnoreCase("")) {
                            replaceFragment(AppLinkFragment.newInstance(appLinkData.getAppName(), appLinkData.getPackageName(),
                                    appLinkData.getInstallPreview()), getString(R.string.drawer_applink_option));
                        } else {
                            replaceFragment(WebViewFragment.newInstance(this, appLinkData.getAndroidInstallURL(),
                                    true), "WebFragment");
                        }
                    }
                } else {
                    replaceFragment(InternalWebViewFragment.newInstance(appLinkData.getUrl(), item.getTitle()), "WebFragment");
                }
            }
        } else if (key.equalsIgnoreCase(getString(R.string.drawer_tomorrow_option))) {
            handleEvent(UiEvent.SHOW_TOMORROW_LIST, item);
        } else if (key.equalsIgnoreCase(getString(R.string.drawer_days_option))) {
            handleEvent(UiEvent.SHOW_WEEK_LIST, item);
        } else if (key.equalsIgnoreCase(getString(R.string.drawer_today_option))) {
            handleEvent(UiEvent.SHOW_TODAY_LIST, item);
        } else if (key.equalsIgnoreCase(getString(R.string.drawer_weather_option))) {
            handleEvent(UiEvent.SHOW_NEWS, item);
        } else if (key.equalsIgnoreCase(getString(R.string.drawer_settings_option))) {
            handleEvent(UiEvent.SHOW_SETTINGS, item);
        } else if (key.equalsIgnoreCase(getString(R.string.drawer_notification_option))) {
            handleEvent(UiEvent.SHOW_NOTIFICATION, item);
        } else if (key.equalsIgnoreCase(getString(R.string.drawer_search_option))) {
            handleEvent(UiEvent.SHOW_SEARCH, item);
        } else if (key.equalsIgnoreCase(getString(R.string.drawer_webview_option))) {
            handleEvent(UiEvent.SHOW_WEBVIEW, item);
        } else if (key.equalsIgnoreCase(getString(R.string.drawer_alert_option))) {
            handleEvent(UiEvent.SHOW_ALERT, item);
        } else if (key.equalsIgnoreCase(getString(R.string.drawer_met_updates))) {
            handleEvent(UiEvent.SHOW_MET_UPDATES, item);
        }
    }

    /**
     * Runs on locUpdateTask's background thread. Coordinates are stored when search is off and no
     * alert is pending, or whenever the pending alert is type six, even with search on; any other
     * pending alert keeps its own location selected.
     */
    private void updateCurrentWeatherInformation(double latitude, double longitude) {
        WSIPushAlertDetails wsiAlertDetails = SharedResources.newInstance().getWsiPushAlertDetails();
        if (!WeatherAppApplication.getInstance().isSerachEnabled() && wsiAlertDetails == null) {
            WeatherAppApplication.getInstance().setmCurrentSetectedLat(latitude);
            WeatherAppApplication.getInstance().setmCurrentSetectedLon(longitude);
        }

        if(wsiAlertDetails != null){
            if(wsiAlertDetails.getTypeInt() == WeatherAppConstants.WSIAlertType.TYPE_SIX.getValue()){
                WeatherAppApplication.getInstance().setmCurrentSetectedLat(latitude);
                WeatherAppApplication.getInstance().setmCurrentSetectedLon(longitude);
            }
        }
    }

    /**
     * Logs a data refresh, shows the refresh progress dialog and requests fresh weather data.
     */
    private void refreshHelper() {
        // The dialog is shown only while the activity is not finishing and not already showing it;
        // onWeatherDataReceived and dismissDialogs close it.
        WeatherAppApplication.getInstance().getGaTracker().logEvent("Data Refresh", null, null);
        if (!isFinishing() && fetchDataProgress != null && !fetchDataProgress.isShowing()) {
            fetchDataProgress.show();
        }
        mWeatherDataPresenter.fetchData();
    }

    private void launchNoNetworkScreen() {
        // Request code 100; onActivityResult forwards results to the superclass only for result
        // code 4.
        Intent i = new Intent(this, SoftLandingActivity.class);
        i.putExtra("SoftLandingMode", 2);
        i.putExtra("navigationSource", true);
        startActivityForResult(i, 100);
    }

    /**
     * Helper method to hide soft key board.
     */
    private void hideSoftKeyboard() {
        // The focused view supplies the window token; without focus or token there is nothing to
        // hide.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            Objects.requireNonNull(imm).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Common onCreate method for Radar Activity.
     */
    private void radarActivityOnCreate() {
        // Views first: initializeFragments shows home, which calls markTabAsSelected on the
        // navigation view found here.
        findAllViewsByIds();
        initializeHandlers();
        initializeFragments();
    }

    /**
     * This method parses the Intent and extracts the Parcelable WSI alert details
     */
    private void parseWSIAlertIntent() {
        try {
            // An activity reopened from recents gets its old intent back, so a stale alert is
            // dropped instead of being replayed.
            if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
                sharedResource.setWsiPushAlertDetails(null);
            } else {
                Intent mIntent = getIntent();
                if (mIntent != null) {
                    Bundle mBundle = mIntent.getExtras();
                    // A bundle without the alert stores null, replacing any earlier alert; an
                    // intent without extras leaves the earlier one in place. Unparcelling errors
                    // are logged.
                    if(mBundle != null) {
                        WSIPushAlertDetails wsiPushAlertDetails = mBundle.getParcelable("WSI_ALERT_DETAILS");
                        sharedResource.setWsiPushAlertDetails(wsiPushAlertDetails);
                    }
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "parseWSIAlertIntent: Parsing error");
        }
    }

    /**
     * Initialization for Handlers.
     **/
    private void initializeHandlers() {
        // Created on the main thread in onCreate, so the auto-refresh runnable runs on the main
        // looper.
        mAutoRefreshHelper = new Handler();
    }

    /**
     * Find all views by Ids
     **/
    private void findAllViewsByIds() {
        bottomNavigationView = findViewById(R.id.navigation);
        // Must be registered before any tab is selected so bottom navigation routes through
        // handleEvent.
        bottomNavigationView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
    }

    /**
     * Initialize Fragments
     **/
    private void initializeFragments() {
        radarLayer = WeatherAppApplication.getInstance().getRadarLayer();
        manager = getSupportFragmentManager();
        // A settings fragment already restored by the fragment manager under its tag is reused
        // rather than recreated.
        if (manager.findFragmentByTag(getString(R.string.drawer_settings_option)) == null) {
            mSettingsFragment = new SettingsFragment();
        } else {
            mSettingsFragment = (SettingsFragment) manager.findFragmentByTag(getString(R.string.drawer_settings_option));
        }
        handleEvent(UiEvent.SHOW_HOME, null);
    }

    /**
     * This method checks the intent for Carnival and WSI notifications and then naviagates
     * accordingly.
     *
     * @param startingIntent the intent to inspect
     */
    private void checkForNotifications(Intent startingIntent) {
        // A MessageInfo extra marks a tray notification from the SailthruMobile flow, and a
        // WSIMessageInfo extra marks one of the app's alert notifications; any exception,
        // including a missing-extras null check, is logged and stops the remaining steps.
        try {
            //Carnival
            if (startingIntent != null && startingIntent.getStringExtra("MessageInfo") != null) {
                // Marks the tray flow active and cancels the tray notification that launched this
                // intent.
                Utils.saveBoolean("push-notification-tray-active",true);
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                Objects.requireNonNull(notificationManager).cancel(R.string.notification_id_carnival);
            }

            if (startingIntent != null && startingIntent.getStringExtra("MessageInfo") != null) {
                Notification notification = (Notification) startingIntent.getSerializableExtra("Notification");
                SharedResources.newInstance().setNotification(notification);
                // Selects the More tab and opens the notifications screen for the deserialized
                // notification.
                lastSelectedTabPosition = 4;
                markTabAsSelected(lastSelectedTabPosition);
                handleEvent(UiEvent.SHOW_NOTIFICATION, null);
            }

            //WSI

            if (startingIntent != null && startingIntent.getStringExtra("WSIMessageInfo") != null) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                Objects.requireNonNull(notificationManager).cancel(2457824);
                // At or below API 24 the tracked alert notifications are cleared outright.
                if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.N){
                    WSIPushManager.getInstance().clearNotificationList();
                }
                // With exactly one tracked alert, the list is cleared and the grouped notification
                // cancelled.
                if(WSIPushManager.getInstance().getNotificationCount() == 1){
                    WSIPushManager.getInstance().clearNotificationList();
                    NotificationManager grp_notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    Objects.requireNonNull(grp_notificationManager).cancel(R.string.notification_id_wsi);
                }
                // The tapped child notification's id comes from bundled_push_id and is cancelled;
                // the alert just stored by parseWSIAlertIntent is then removed from the tracked
                // list.
                int notificationId = Objects.requireNonNull(startingIntent.getExtras()).getInt("bundled_push_id");
                NotificationManager child_notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                Objects.requireNonNull(child_notificationManager).cancel(notificationId);
                WSIPushManager.getInstance().removeNotification(sharedResource.getWsiPushAlertDetails());

                // Once no tracked alerts remain, or the tapped id is the fixed 4257, the list is
                // cleared and a further fixed-id notification cancelled.
                if(WSIPushManager.getInstance().getNotificationCount() == 0 || notificationId == 4257){
                    WSIPushManager.getInstance().clearNotificationList();
                    NotificationManager group_notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    Objects.requireNonNull(group_notificationManager).cancel(4536346);
                }
                handleWSIAlerts();
            }

        } catch (Exception e) {
            Log.d(TAG, "checkForNotifications: notification deserialization error");
        }
    }

    /**
     * This method processes the incoming WSIAlert from server and takes decision to display ad-hoc
     * Video shot alert page or a Radar overlay.
     */
    private void handleWSIAlerts() {
            // Acts only for a pending alert while the app is not flagged minimized (a missing flag
            // counts as minimized), so onCreate and onNewIntent clear the flag first.
            WSIPushAlertDetails wsiPushAlertDetails = sharedResource.getWsiPushAlertDetails();
            if (wsiPushAlertDetails != null && !Utils.loadBoolean("is-app-minimized",true)) {
                // The presenter's current value is cleared before the alert picks a new location
                // and screen.
                mWeatherDataPresenter.setCurrent(null);
                // A non-six alert with a location moves the selected coordinates to the alert's
                // place.
                if (wsiPushAlertDetails.getAlertLocation() != null && wsiPushAlertDetails.getTypeInt() != 6) {
                    WeatherAppApplication.getInstance().setmCurrentSetectedLat(wsiPushAlertDetails.getAlertLocation().getLatitude());
                    WeatherAppApplication.getInstance().setmCurrentSetectedLon(wsiPushAlertDetails.getAlertLocation().getLongitude());
                }
                int wsiAlertType = wsiPushAlertDetails.getTypeInt();
                // Type seven and type six open the ad-hoc alert screen.
                if (wsiAlertType == WeatherAppConstants.WSIAlertType.TYPE_SEVEN.getValue()) {
                    //ad-hoc alert switch case
                    handleEvent(UiEvent.SHOW_AD_HOC_ALERT, null);
                }

                if (wsiAlertType == WeatherAppConstants.WSIAlertType.TYPE_THREE.getValue()) {
                    mWeatherDataPresenter.fetchData(wsiPushAlertDetails.getAlertLocation());
                    // The override must be set before SHOW_LIVE_RADAR, which reads it through
                    // getRadarConfiguration to build the map.
                    radarLayerCurrent = getLighteningConfiguration();
                    handleEvent(UiEvent.SHOW_LIVE_RADAR, null);
                    resetSelectedCityNameOnHeader(wsiPushAlertDetails);
                }

                if (wsiAlertType == WeatherAppConstants.WSIAlertType.TYPE_FIVE.getValue()) {
                    // Type five shows the plain radar at the alert location: the override is
                    // cleared and overlay index 0 is chosen.
                    mWeatherDataPresenter.fetchData(wsiPushAlertDetails.getAlertLocation());
                    radarLayerCurrent = null;
                    SharedResources.newInstance().setSelectedRadarPos(0);
                    handleEvent(UiEvent.SHOW_LIVE_RADAR, null);
                    resetSelectedCityNameOnHeader(wsiPushAlertDetails);
                }

                if (wsiPushAlertDetails.getTypeInt() == WeatherAppConstants.WSIAlertType.TYPE_SIX.getValue()) {
                    //ad-hoc alert switch case
                    handleEvent(UiEvent.SHOW_AD_HOC_ALERT, null);
                }
            }
    }

    /**
     * Get RADARLAYER configuration for Lightning Overlays.
     */
    private RADARLAYER getLighteningConfiguration(){
        // The loop does not stop early, so the last layer titled Lightning, ignoring case, becomes
        // the selected index; with none the index is unchanged.
        for(int i=0; i<radarLayer.size(); i++){
            if(radarLayer.get(i).getTitle().equalsIgnoreCase("Lightning"))
                SharedResources.newInstance().setSelectedRadarPos(i);
        }
        List<String> overlays = new ArrayList<>();
        overlays.add("wsi_OverlayLightning");
        // The returned layer is built here, not taken from the list: lightning overlay,
        // transparency 30, radar base layer, no initial coordinates.
        RADARLAYER radarlayer = new RADARLAYER();
        radarlayer.setTitle("Lightning");
        Map map = new Map();
        map.setInitialCoords(null);
        map.setTransparency(30);
        map.setOverlays(overlays);
        map.setLayer("wsi_LayerRadar");
        radarlayer.setMap(map);
        return radarlayer;
    }

    /**
     * A method checks for Availability of LocationProviders, if not available, displays dialog to user.
     */
    public void showLocationEnableDialogToUser() {
        // Shown only when location providers are off and SharedResources still allows the dialog;
        // the flag is cleared after showing, so it appears once until something sets it again.
        if (!customLocationManager.isLocationProvidersAvailable(this) && sharedResource.isLocationDialogToBeShown()) {
            boolean isAccessLocPermGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            if (isAccessLocPermGranted) {
                WeatherUtility.showDialog(this, getResources().getString(R.string.enable_gps_title),
                        getResources().getString(R.string.enable_gps_dialog),
                        getResources().getString(R.string.open_location_settings),
                        getResources().getString(R.string.cancel), new WeatherUtility.LocalDialogListener() {
                            @Override
                            public void onPositive() {
                                enableLocationSettings();
                            }

                            @Override
                            public void onNegative() {
                                // Declining still subscribes for alerts using the location
                                // manager's current location.
                                WSIPushManager.getInstance().subscribeLocationForWSIAlerts
                                        (MainActivity.this, customLocationManager.getCurrentLocation(), true);
                            }
                        });
                sharedResource.setLocationDialogToBeShown(false);
            }
        }
    }

    /**
     * A method sets the foreground state of the application to 'True'.
     */
    @Override
    protected void onResume() {
        // Publishes this activity through SharedResources until onDestroy clears it.
        sharedResource.setHomeActivity(this);
        showLocationEnableDialogToUser();
        // The listener is set before the location manager is enabled so the first update reaches
        // onLocationUpdate.
        customLocationManager.setLocationUpdateListener(this);
        WeatherAppApplication.getInstance().setApplicationInForeground(true);
        customLocationManager.enableLocationManager();
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // CONNECTIVITY_ACTION is a sticky broadcast, so registering delivers the current state at
        // once; unregistered in onPause.
        registerReceiver(networkChangeReceiver, intentFilter);

    }

    /**
     * A method sets the foreground state of the application to 'False'
     */
    @Override
    protected void onPause() {
        super.onPause();
        WeatherAppApplication.getInstance().setApplicationInForeground(false);
        // Makes handleWSIAlerts ignore alerts until onCreate or onNewIntent clears it.
        Utils.saveBoolean("is-app-minimized",true);
        unregisterReceiver(networkChangeReceiver);
        // onDestroy calls removeUpdate with true instead.
        customLocationManager.removeUpdate(false);
    }

    private void enableLocationSettings() {
        Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(settingsIntent);
    }

    /**
     * Home Button Action here.
     */
    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onStart.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(localBroadcastReceiver);
        // Remove on Stop, Remove auto refresh.
        if (mAutoRefreshHelper != null) {
            // The auto refresh is dropped while stopped and is only scheduled again after the next
            // onWeatherDataReceived.
            mAutoRefreshHelper.removeCallbacks(mAutoRefreshRunnable);
            mAutoRefreshHelper.removeMessages(MSG_AUTO_REFRESH);
        }
        // Once the activity is stopped, the background location service takes over below API 26,
        // the fused updates to LocationUpdatesBroadcastReceiver from API 26.
        if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // requestLocationUpdates needs the client built in onCreate; undone in the next
            // onStart.
            startService(new Intent(this, BackgroundLocationService.class));
        } else {
            requestLocationUpdates();
        }
        dismissDialogs();
    }

    /**
     * To dismiss all the progress dialog when not required.
     */
    private void dismissDialogs() {
        if (fetchDataProgress != null && fetchDataProgress.isShowing()) {
            fetchDataProgress.dismiss();
        }
    }

    /**
     * Action on when quitting app
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the stored pre-roll counter to 0 whenever this activity is destroyed.
        new SharedPrefUtils(this).putInt(WeatherAppConstants.PRE_ROLL_COUNT, 0);
        dismissDialogs();
        // Search mode is switched off, so updateCurrentWeatherInformation stores device
        // coordinates again afterwards.
        WeatherAppApplication.getInstance().setSerachEnabled(false);
        if (mAutoRefreshHelper != null) {
            mAutoRefreshHelper.removeCallbacks(mAutoRefreshRunnable);
            mAutoRefreshHelper.removeMessages(MSG_AUTO_REFRESH);
            mAutoRefreshHelper = null;
        }
        if(sharedResource != null){
            sharedResource.setHomeActivity(null);
        }
        customLocationManager.removeUpdate(true);
        // Stops headline polling, which may still be running when no non-null headline set
        // arrived.
        headlinesFetcher.stopAutoFetch();
        if (mWeatherDataPresenter != null) {
            // Clears the presenter's static instance field so a later creation does not find this
            // activity's presenter.
            WeatherDataPresenter.instance = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent comes first because parseWSIAlertIntent and checkForNotifications read
        // getIntent.
        setIntent(intent);
        super.onNewIntent(intent);
        // The new alert is stored first: checkForNotifications removes it from the tray list and
        // routes it. The app is being brought forward, so the alert is acted on (onPause had set
        // the flag).
        Utils.saveBoolean("is-app-minimized",false);
        parseWSIAlertIntent();
        checkForNotifications(getIntent());
    }

    /**
     * Replaces Fragments
     *
     * @param fragment
     * @param tag
     */
    private void replaceFragment(Fragment fragment, String tag) {
        // Every screen change is pushed on the back stack; commitAllowingStateLoss lets
        // notification and broadcast paths commit after onSaveInstanceState without an
        // IllegalStateException, at the cost of the change being lost if state is restored.
        FragmentTransaction tran = manager.beginTransaction();
        tran.replace(R.id.radar_left_drawer_wrapper, fragment, tag);
        tran.addToBackStack(null);
        tran.commitAllowingStateLoss();
    }

    /**
     * Replaces Fragments
     *
     * @param fragment
     * @param tag
     */
    private void replaceFragmentPopIn(Fragment fragment, String tag, int pos) {
        // Position 0 (home) replaces the container; any other position adds the fragment over the
        // current one, leaving it underneath for SHOW_MORE to reveal again.
        FragmentTransaction tran = manager.beginTransaction();
        if(pos == 0)
         tran.replace(R.id.radar_left_drawer_wrapper, fragment, tag);
        else
        tran.add(R.id.radar_left_drawer_wrapper, fragment, tag);
        tran.setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
        tran.addToBackStack(null);
        tran.commitAllowingStateLoss();
    }

    /**
     * Where the magic of handling Menu Navigation happens.
     *
     * @param event
     * @param bundle
     */
    public void handleEvent(UiEvent event, MENUNEW bundle) {
        // The optional menu item supplies the title argument; individual cases may overwrite it.
        Log.d(TAG, "handleEvent: lastSelectedTabPosition : " + lastSelectedTabPosition);
        Bundle args = new Bundle();
        if (bundle != null) {
            args.putString("title", bundle.getTitle());
        }
        switch (event) {
            case SHOW_NEWS:
                // News needs an item for its URL, and nothing happens without one.
                if (bundle != null) {
                    lastSelectedTabPosition = 4;
                    replaceFragment(InternalWebViewFragment.newInstance(bundle.getUrl(), bundle.getTitle()), getString(R.string.drawer_webview_option));
                }
                break;
            case SHOW_WEBVIEW:
                lastSelectedTabPosition = 4;
                if (bundle != null) {
                    replaceFragment(InternalWebViewFragment.newInstance(bundle.getUrl(), bundle.getTitle()), getString(R.string.drawer_webview_option));
                } else {
                    // Without an item, the URL comes from remote config and the title is empty.
                    FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
                    String url = remoteConfig.getString("APP_WEATHER_NEWS_URL");
                    replaceFragment(InternalWebViewFragment.newInstance(url, ""), getString(R.string.drawer_webview_option));
                }
                break;

            case SHOW_SETTINGS:
                lastSelectedTabPosition = 4;
                mSettingsFragment.setArguments(args);
                replaceFragment(mSettingsFragment, getString(R.string.drawer_settings_option));
                break;
            case SHOW_TODAY_LIST:
                // Today reuses a fragment still held under its tag and leaves
                // lastSelectedTabPosition unchanged.
                Fragment fragment = manager.findFragmentByTag(getString(R.string.drawer_today_option));
                if (fragment == null) {
                    fragment = NewTodayFragment.newInstance();
                } else {
                    fragment = (NewTodayFragment) manager.findFragmentByTag(getString(R.string.drawer_today_option));
                }
                replaceFragment(fragment, getString(R.string.drawer_today_option));
                break;
            case SHOW_TOMORROW_LIST:
                lastSelectedTabPosition = 4;
                TomorrowFragment tomFragment;
                if (manager.findFragmentByTag(getString(R.string.drawer_tomorrow_option)) == null) {
                    tomFragment = new TomorrowFragment();
                } else {
                    tomFragment = (TomorrowFragment) manager.findFragmentByTag(getString(R.string.drawer_tomorrow_option));
                }
                // Tomorrow and week receive the push manager's distance flag as is100dMilesAway.
                args.putBoolean("is100dMilesAway", WSIPushManager.getInstance().is100MilesFar());
                tomFragment.setArguments(args);
                replaceFragment(tomFragment, getString(R.string.drawer_tomorrow_option));
                break;
            case SHOW_AD_HOC_ALERT:
                // Checks the More tab without changing lastSelectedTabPosition.
                markTabAsSelected(4);
                AdHocFragment fragments = new AdHocFragment();
                fragments.setArguments(args);
                replaceFragment(fragments, getString(R.string.drawer_met_updates));
                break;
            case SHOW_WEEK_LIST:
                lastSelectedTabPosition = 4;
                WeekFragment fragment1 = new WeekFragment();
                args.putBoolean("is100dMilesAway", WSIPushManager.getInstance().is100MilesFar());
                fragment1.setArguments(args);
                replaceFragment(fragment1, getString(R.string.drawer_days_option));
                break;
            case SHOW_SEARCH:
                Fragment fragment2 = manager.findFragmentByTag(getString(R.string.drawer_search_option));
                if (fragment2 == null) {
                    fragment2 = new LocationSearchFragment();
                } else {
                    fragment2 = (LocationSearchFragment) manager.findFragmentByTag(getString(R.string.drawer_search_option));
                }
                replaceFragment(fragment2, getString(R.string.drawer_search_option));
                // Search, storm pins, home and More set the map-reset flag on the application.
                weatherAppApplication.setMapReset(true);
                break;
            case SHOW_LIVE_RADAR:
                lastSelectedTabPosition = 1;
                markTabAsSelected(lastSelectedTabPosition);
                try {
                    // The map fragment is looked up by tag, then the cached field, and only then
                    // created with the current radar configuration.
                    if (manager.findFragmentByTag(getString(R.string.drawer_radar_option)) != null) {
                        mMapFragment = (FDMapFragment) manager.findFragmentByTag(getString(R.string.drawer_radar_option));
                    }
                    if (mMapFragment == null) {
                        mMapFragment = new FDMapFragment(getRadarConfiguration());
                    }
                    weatherAppApplication.setRecentlyVisitedFragment(mMapFragment);

                    // The title comes from the selected layer when a layer list exists, so the
                    // item's title is used only when none exists. An index beyond the list throws
                    // and is printed like any other failure here.
                    if (radarLayer != null && radarLayer.size() > 0) {
                        int position = SharedResources.newInstance().getSelectedRadarPos();
                        String overlayName = radarLayer.get(position).getTitle();
                        args.putString("title", overlayName);
                    } else if (bundle != null) {
                        args.putString("title", bundle.getTitle());
                    }
                    if (mMapFragment != null) {
                        mMapFragment.setArguments(args);
                        replaceFragment(mMapFragment, getString(R.string.drawer_radar_option));
                        // The layer is applied after the replace is queued, so a reused map
                        // fragment also picks up the override or new index.
                        mMapFragment.setRadarLayer(getRadarConfiguration());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case SHOW_ALERT:
                AlertFragment alertFragment;
                if (manager.findFragmentByTag(getString(R.string.drawer_alert_option)) == null) {
                    alertFragment = AlertFragment.newInstance();
                } else {
                    alertFragment = (AlertFragment) manager.findFragmentByTag(getString(R.string.drawer_alert_option));
                }
                alertFragment.setArguments(args);
                replaceFragment(alertFragment, getString(R.string.drawer_alert_option));
                break;

            case SHOW_NOTIFICATION:
                lastSelectedTabPosition = 4;

                markTabAsSelected(lastSelectedTabPosition);

                // The notifications fragment is reused by tag when present and its arguments
                // replaced.
                NotificationFragment notificationFragment = (NotificationFragment) manager.findFragmentByTag(getString(R.string.drawer_notification_option));
                if (notificationFragment == null) {
                    notificationFragment = new NotificationFragment();
                }
                notificationFragment.setArguments(args);
                replaceFragment(notificationFragment, getString(R.string.drawer_notification_option));
                break;

            case SHOW_STORMPINS:
                lastSelectedTabPosition = 4;
               // Storm pins always get a new fragment titled from remote config.
               StormPinsFragment stormPinsFragment = StormPinsFragment.newInstance("", "");
                args.putString("title", FirebaseRemoteConfig.getInstance().getString("APP_STORMPINS_TITLE"));
                stormPinsFragment.setArguments(args);
                replaceFragment(stormPinsFragment, getString(R.string.drawer_stormpin_option));
                weatherAppApplication.setMapReset(true);
                break;

            case SHOW_MET_UPDATES:
                MetVideoFragment mFragment = new MetVideoFragment();
                mFragment.setArguments(args);
                replaceFragment(mFragment, getString(R.string.drawer_met_updates));
                break;

            case SHOW_HOME:
                lastSelectedTabPosition = 0;
                // Home is always a new fragment, kept in homeFragment so permission and headline
                // results can update it.
                homeFragment = HomeFragment.newInstance();
                weatherAppApplication.setRecentlyVisitedFragment(homeFragment);
                FragmentTransaction tran = manager.beginTransaction();
                tran.replace(R.id.radar_left_drawer_wrapper, homeFragment, getString(R.string.drawer_forecast_option));
                tran.addToBackStack(null);
                tran.commitAllowingStateLoss();
                weatherAppApplication.setMapReset(true);
                markTabAsSelected(lastSelectedTabPosition);
                break;

            case SHOW_MORE:
                // More toggles the menu. When showing, it is removed and
                // replaceLastSelectedFragment restores the previous tab. Otherwise any old menu is
                // removed and a new one is replaced in on home or added over other screens.
                Fragment menuFrag = getSupportFragmentManager().findFragmentById(R.id.radar_left_drawer_wrapper);

                if(menuFrag instanceof MenuFragment){
                    manager.beginTransaction().remove(menuFrag).commit();
                    replaceLastSelectedFragment();
                }else{
                    markTabAsSelected(4);
                    MenuFragment mMoreFragment;
                    if (manager.findFragmentByTag(getString(R.string.drawer_more_option)) == null) {
                        mMoreFragment = new MenuFragment();
                    } else {
                        mMoreFragment = (MenuFragment) manager.findFragmentByTag(getString(R.string.drawer_more_option));
                        manager.beginTransaction().remove(mMoreFragment).commit();
                        mMoreFragment = new MenuFragment();
                    }
                    replaceFragmentPopIn(mMoreFragment, getString(R.string.drawer_more_option), lastSelectedTabPosition);
                }
                weatherAppApplication.setMapReset(true);
                break;
        }
    }

    private void replaceLastSelectedFragment() {
        int selectedMenuIndex = lastSelectedTabPosition;
        // Radar only needs its tab re-checked because the map stayed under the added menu; home is
        // rebuilt because the menu replaced it; other positions do nothing, leaving what lay under
        // the menu.
        switch (selectedMenuIndex) {
            case 1:
                markTabAsSelected(selectedMenuIndex);
                break;
            case 0:
                handleEvent(UiEvent.SHOW_HOME, null);
                break;
            default:
                break;
        }
    }

    /**
     * When a menu item is selected this method does the heavylifting.
     *
     * @param tab
     */
    public void markTabAsSelected(int tab) {
        // Index 0 is the first menu item; an index past the menu size throws. Unlike
        // updateSelectedTab, checking the item does not trigger the selection listener.
        MenuItem item = bottomNavigationView.getMenu().getItem(tab);
        Log.d(TAG, "markTabAsSelected() called with: positionOfTab = [" + tab + " + ]" + item.getTitle());
        item.setChecked(true);
    }

    /**
     * Shows or hides the bottom navigation.
     *
     * @param bundle
     */
    public void toggleBottomNavigationVisibility(boolean bundle) {
        // Also toggled by the keyboard listener and the video full-screen calls.
        bottomNavigationView.setVisibility(bundle ? View.VISIBLE : View.GONE);
    }

    private RADARLAYER getRadarConfiguration() {
        // Example: no override, list of three and selected index 2 returns the third layer; null
        // is returned only without both override and list.
        if (radarLayerCurrent != null) {
            return radarLayerCurrent;
        }
        return radarLayer != null ? radarLayer.get(SharedResources.newInstance().getSelectedRadarPos()) : null;
    }

    @Override
    public void onBackPressed() {

        Log.d(TAG, "onBackPressed: lastSelectedTabPosition : " + lastSelectedTabPosition);
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Decisions depend only on the fragment in the container, not on the back stack, which is
        // never popped here.
        final Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.radar_left_drawer_wrapper);

        // Search handles its own back press.
        if (currentFragment instanceof LocationSearchFragment) {
            ((LocationSearchFragment) currentFragment).onBackPressed();
        } else if (currentFragment instanceof WeekFragment || currentFragment instanceof InternalWebViewFragment || currentFragment instanceof NotificationFragment
                || currentFragment instanceof SettingsFragment || currentFragment instanceof AlertFragment
                || currentFragment instanceof NewTodayFragment || currentFragment instanceof WebViewFragment) {
            handleEvent(UiEvent.SHOW_HOME, null);
        } else if (currentFragment instanceof MetVideoFragment) {
            // Video screens first close a visible player through EventBus, and only a second press
            // leaves them.
            if (((MetVideoFragment) currentFragment).isHlsPlayerVisible()) {
                EventBus.getDefault().post(ScreenMode.PLAYKIT_FRAGMENT_CLOSE);
            } else {
                handleEvent(UiEvent.SHOW_HOME, null);
            }
        }
        else if (currentFragment instanceof HomeFragment) {
                if ( ((HomeFragment) currentFragment).isHlsPlayerVisible()) {
                    EventBus.getDefault().post(ScreenMode.PLAYKIT_FRAGMENT_CLOSE);
                } else {
                    // Leaving from home resets the overlay index and pending alert before
                    // finishing, so the next launch starts on the default radar with no alert.
                    SharedResources.newInstance().setSelectedRadarPos(0);
                    SharedResources.newInstance().setWsiPushAlertDetails(null);
                    finish();

                }
        } else if (currentFragment instanceof TomorrowFragment) {
            handleEvent(UiEvent.SHOW_HOME, null);
        } else if (currentFragment instanceof AdHocFragment) {
            if (((AdHocFragment) currentFragment).isHlsPlayerVisible()) {
                EventBus.getDefault().post(ScreenMode.PLAYKIT_FRAGMENT_CLOSE);
            } else {
                handleEvent(UiEvent.SHOW_HOME, null);
            }
        }  else if(currentFragment instanceof FDMapFragment || currentFragment instanceof StormPinsFragment || currentFragment instanceof MenuFragment || currentFragment instanceof AppLinkFragment){
            handleEvent(UiEvent.SHOW_HOME, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 4 reaches the superclass, so fragments receive results only in that
        // case.
        switch (resultCode) {
            case 4:
                super.onActivityResult(requestCode, resultCode, data);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // currentSelectedPos survives recreation under LEFTDRAWER_VAL.
        outState.putInt("LEFTDRAWER_VAL", currentSelectedPos);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        currentSelectedPos = savedInstanceState.getInt("LEFTDRAWER_VAL");
    }

    /**
     * Overridden listener for Weather Data.
     */
    @Override
    public void onWeatherDataReceived() {
        dismissDialogs();
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.radar_left_drawer_wrapper);
        // Only a visible home fragment is told about new data; other screens are not notified
        // here.
        if (fragment instanceof HomeFragment) {
            ((HomeFragment) fragment).updatedWeatherDataReceived();
        }
        if (fetchDataProgress != null && fetchDataProgress.isShowing()) {
            fetchDataProgress.cancel();
        }
        try {
            // Removing first keeps one pending refresh; 15 * 60 * 1000 is 900000 ms, 15 minutes.
            mAutoRefreshHelper.removeCallbacks(mAutoRefreshRunnable);
            mAutoRefreshHelper.postDelayed(mAutoRefreshRunnable, 15 * 60 * 1000);
        } catch (Exception ignored) {

        }

    }

    @Override
    public void onNotificationDataReceived() {
        dismissDialogs();
    }

    @Override
    public void onTrayNotificationArrived() {
        // A tray notification arriving while open switches straight to the notifications screen.
        handleEvent(UiEvent.SHOW_NOTIFICATION, null);
    }

    @Override
    public void onLocationUpdate(Location location) {
        // Fragments hear about every update, but new weather and background work run only without
        // a pending alert, so an alert's location is not overwritten.
        EventBus.getDefault().post(ScreenMode.ON_LOCATION_UPDATE);
        if ( sharedResource.getWsiPushAlertDetails() == null) {
            mWeatherDataPresenter.fetchData();
            new locUpdateTask(location).execute();

        }
    }
    @Override
    public void onClick() {
        //No ops
    }

    private static final int MSG_AUTO_REFRESH = 1;
    /**
     * Runs on the main thread via mAutoRefreshHelper; offline it opens the soft-landing screen
     * instead of refreshing.
     */
    private final Runnable mAutoRefreshRunnable = () -> {
        if(!WeatherUtility.isNetworkAvailable()){
            launchNoNetworkScreen();
        }else{
            refreshHelper();
        }
    };

    /**
     * Location follow-up work taken off the main thread; it updates the SailthruMobile location,
     * tracked cities, alert subscription, selected coordinates and latest city name in that order,
     * and onPostExecute does nothing.
     */
    private class locUpdateTask extends AsyncTask<String, Void, Location> {
        private final Location location;

        private locUpdateTask(Location location) {
            this.location = location;
        }

        @Override
        protected Location doInBackground(String... loc) {
            new SailthruMobile().updateLocation(location);
            updateTrackedCityList(location);
            WSIPushManager.getInstance().subscribeLocationForWSIAlerts(MainActivity.this, location, false);
            updateCurrentWeatherInformation(location.getLatitude(), location.getLongitude());
            String cityName = customLocationManager.getCity(MainActivity.this, location);
            weatherAppApplication.setLatestFavCity(cityName);
            return location;
        }

        @Override
        protected void onPostExecute(Location location) {
        }
    }

    @Override
    public boolean onMenuItemClick(View view, MENUNEW polyItems) {
        hideSoftKeyboard();
        weatherAppApplication.getGaTracker().logScreen("Menu");

        // An interstitial is requested only when the screen name is non-empty, differs from the
        // last tapped one ignoring case, and the item has a tag; tapping the same screen twice
        // loads one ad.
        String newAdTag = polyItems.getAdTag();
        String title = polyItems.getScreen();
        if (!TextUtils.isEmpty(title) && !title.equalsIgnoreCase(lastTitle)) {
            if (!TextUtils.isEmpty(newAdTag)) {
                downloadInterstitialAd(newAdTag);
            }
        }
        if (title.equalsIgnoreCase(getString(R.string.drawer_radar_option))) {
            lastSelectedTabPosition = 1;

            // A radar menu item carries its own layer, built from its title and map.
            RADARLAYER radarlayer = new RADARLAYER();
            radarlayer.setTitle(polyItems.getTitle());
            radarlayer.setMap(polyItems.getMap());
            if (manager.findFragmentByTag(getString(R.string.drawer_radar_option)) != null) {
                mMapFragment = (FDMapFragment) manager.findFragmentByTag(getString(R.string.drawer_radar_option));
            }
            if (mMapFragment == null) {
                mMapFragment = new FDMapFragment(radarlayer);
            }
            // A map fragment that was the last visited screen switches layers live; otherwise the
            // layer is set before the fragment is shown.
            if (weatherAppApplication.getRecentlyVisitedFragment() instanceof FDMapFragment) {
                mMapFragment.onRadarLayerChanged(radarlayer);
            } else {
                mMapFragment.setRadarLayer(radarlayer);
            }
            weatherAppApplication.setRecentlyVisitedFragment(mMapFragment);
            replaceFragment(mMapFragment, getString(R.string.drawer_radar_option));

            markTabAsSelected(1);
        } else {
            takeActionBasedOnMenuKey(title, polyItems);
        }
        // Recorded for every item, radar included, for the next interstitial comparison.
        lastTitle = title;
        return true;
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
        //No Ops
    }

    public void changeTabToRadar() {
            handleEvent(UiEvent.SHOW_LIVE_RADAR, null);
    }

    @Override
    public void onPushNotificationArrived(String message, boolean isWSIAlert) {
        //No Ops.
    }

    @Override
    public void onCurrentLocationSelected() {
        // Clearing the pending alert lets onLocationUpdate fetch weather again.
        SharedResources.newInstance().setWsiPushAlertDetails(null);
        if (weatherAppApplication.getRecentlyVisitedFragment() instanceof HomeFragment) {
            mWeatherDataPresenter.fetchData();
            // setSelectedItemId behaves like a tap, so the navigation listener runs, but it
            // ignores home because home is already shown.
            updateSelectedTab(R.id.action_home);
        } else if (weatherAppApplication.getRecentlyVisitedFragment() instanceof FDMapFragment) {
            // From the map, the home fragment held under the forecast tag is refreshed for the new
            // city before the radar tab is selected.
            Fragment homeFragment = getSupportFragmentManager().findFragmentByTag(getString(R.string.drawer_forecast_option));
            if (homeFragment instanceof HomeFragment) {
                ((HomeFragment) homeFragment).updateDataOnCityChanged();
            }
            updateSelectedTab(R.id.action_radar);
        }
        weatherAppApplication.setHomeFragReload(true);
    }

    /**
     * Updates Tracked city list to fetch the tracked weather details
     */
    private void updateTrackedCityList(Location location) {
        // Updates the application's list, then persists the whole list.
        weatherAppApplication.setTrackedCityList(location);
        Utils.saveTrackedCityList(weatherAppApplication.getTrackedCityList());
    }

    private void resetSelectedCityNameOnHeader(WSIPushAlertDetails wsiPushAlertDetails) {
        // An alert without a location name leaves the latest city as it was.
        if (!TextUtils.isEmpty(wsiPushAlertDetails.getLocation())) {
            weatherAppApplication.setLatestFavCity(wsiPushAlertDetails.getLocation());
        }
    }

    public void updateSelectedTab(int itemID) {
       // Behaves like a tap, running mOnNavigationItemSelectedListener.
       bottomNavigationView.setSelectedItemId(itemID);
    }

    public void setVideoToFullScreen() {
        bottomNavigationView.setVisibility(View.GONE);
    }

    public void resetVideoFullScreen() {
        bottomNavigationView.setVisibility(View.VISIBLE);
    }

    private void addKeyBoardToggleListener() {
        // The bottom navigation is hidden while the soft keyboard is open.
        KeyboardUtils.addKeyboardToggleListener(this, isOpen -> {
            if (isOpen) {
                bottomNavigationView.setVisibility(View.GONE);
            } else {
                bottomNavigationView.setVisibility(View.VISIBLE);
            }
        });
    }
     private final WxHeadlinesFetcher headlinesFetcher = new WxHeadlinesFetcher();

    /**
     * An error stores its message on the application. A null result clears the stored headlines
     * and keeps polling. Any other result stops polling, stores the headlines as a list and marks
     * the lowest priority value as highest.
     */
    private WxFetcher.Listener<Set<WxHeadline>> headlinesFetchListener =  new WxFetcher.Listener<Set<WxHeadline>>() {
        @Override
        public void onFetchCompleted(WxFetcher<Set<WxHeadline>> wxFetcher,
                                     Set<WxHeadline> headlines, Throwable throwable) {

            if (throwable != null) {
                throwable.printStackTrace();
                WeatherAppApplication.getInstance().setHeadlineError(throwable.getMessage());
            } else {
                if (headlines == null) {
                    sharedResource.setHeadlineData(null);
                } else {
                    headlinesFetcher.stopAutoFetch();
                    sharedResource.setHeadlineData(null);
                    sharedResource.setHighestPriorityHeadline(null);
                    ArrayList<WxHeadline> wxHeadlines = new ArrayList<>(headlines);
                    sharedResource.setHeadlineData(wxHeadlines);
                    int priority =0;
                    for (WxHeadline headline:wxHeadlines) {
                        // 0 starts as the sentinel; for priorities 3, 1, 2 the pick moves from 3
                        // to 1, and 1 is kept.
                        if(priority == 0 || headline.getPriority() < priority){
                            priority = headline.getPriority();
                            sharedResource.setHighestPriorityHeadline(headline);
                        }
                    }
                    // The highest-priority headline is removed from the stored list before home
                    // receives it.
                    sharedResource.getWxHeadlinesList().remove(sharedResource.getHighestPriorityHeadline());
                    if(homeFragment != null){
                        homeFragment.updateMaxEngageData(sharedResource.getWxHeadlinesList());
                     }
                }
            }
        }
    };

    private boolean shouldShowForceUpdate() throws PackageManager.NameNotFoundException {
        String firebaseVersion = String.valueOf(firebaseRemoteConfig.getDouble("APP_FORCE_VERSION"));
        if(TextUtils.isEmpty(firebaseVersion))
            return false;
        // Dots are stripped so the version code can be parsed as an integer.
        String appInstalledVersion = String.valueOf(getPackageManager().getPackageInfo(getPackageName(),0).versionCode).replace(".","");
        // The remote value is a version code: 395.0 is compared as 395.
        String appVersionFromFirebase = String.valueOf((long) firebaseRemoteConfig.getDouble("APP_FORCE_VERSION"));
        // With the remote value unset, getDouble returns 0, so no installed version is older and
        // no update is forced; remote 395.0 against installed 394 forces it.
        return Integer.parseInt(appInstalledVersion) < Integer.parseInt(appVersionFromFirebase);
    }

    private void showHeadsUpNotification(String title, String content, WSIPushAlertDetails wsiPushAlertDetails) {
        // Tapping the notification reopens this activity with the WSIMessageInfo marker and the
        // alert details that parseWSIAlertIntent and checkForNotifications read.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("WSIMessageInfo", "WSIMessageInfo");
        intent.putExtra("WSI_ALERT_DETAILS",wsiPushAlertDetails);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT with request code 0 keeps one PendingIntent whose extras each newer
        // alert replaces.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Maximum priority, public visibility and vibration are set here, and a high-importance
        // channel on API 26 and later, so the notification appears as a heads-up.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "XXX")
               .setAutoCancel(true)
               .setSmallIcon(R.drawable.ic_stat_notify)
               .setContentText(content)
               .setContentTitle(title)
               .setContentIntent(pendingIntent)
               .setPriority(NotificationCompat.PRIORITY_MAX)
               .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
               .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
               .setVibrate(new long[1000]);

        NotificationManager mNotifyMgr =(NotificationManager)this.getSystemService(NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Use app-defined id string for channel ID
            String channelId = "XXX";
            // The channel must exist before notifying on API 26 and later; creating it again with
            // the same id only updates its name and description.
            NotificationChannel channel = new NotificationChannel(
                    channelId,
                    "NWS Watches and Warnings",
                    NotificationManager.IMPORTANCE_HIGH);

            // Set descriptive components for the channel
            channel.setDescription("Channel description");

            if (mNotifyMgr != null)
                mNotifyMgr.createNotificationChannel(channel);
        }
        // The fixed id 999 makes each heads-up alert replace the previous one.
        mNotifyMgr.notify(999,notificationBuilder.build());
    }

    /**
     * Both settings are process-wide RxJava plugins and are set again on every onCreate.
     */
    private void configureRxErrorHandler() {
        // Don't crash when library throws exception
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Errors that RxJava cannot deliver to a subscriber are only logged here.
                Log.d(TAG, "accept() called with: throwable = [" + throwable + "]");
            }
        });

        // Use an asynchronous main-thread scheduler
        RxAndroidPlugins.setInitMainThreadSchedulerHandler(
                callable -> AndroidSchedulers.from(Looper.getMainLooper(), true));
    }

}
