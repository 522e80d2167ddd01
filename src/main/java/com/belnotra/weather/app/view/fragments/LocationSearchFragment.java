/*
 * Runs a location search screen that lists favourite cities (with a current-location row first),
 * recent searches and live Places autocomplete results, and turns a chosen entry into the app-wide
 * selected latitude, longitude and city name before telling the host through OnSearchListener.
 * Favourites and recent searches are read from the local database by AsyncTasks (GetFavCitiesData,
 * GetSearchData). GetweatherUpdateData then fetches current conditions for each favourite over
 * HTTP, parses them with WeatherParser, and writes temperature and condition back into
 * listFavouriteCities and the database. searchRequestId is bumped on every text change or clear,
 * so autocomplete replies that arrive late are dropped. onStart registers an EventBus subscriber
 * and a provider-change receiver, onStop must undo both, and addOrUpdateCurrentLocation rebuilds
 * the current-location row whenever location state changes.
 */
package com.belnotra.weather.app.view.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.api.ApiException;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.adapters.FavCityAdapter;
import com.belnotra.weather.app.adapters.RecentSearchCityAdapter;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.UiEvent;
import com.belnotra.weather.app.common.WSIPushManager;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.db.DatabaseClient;
import com.belnotra.weather.app.db.LocationEntity;
import com.belnotra.weather.app.model.ScreenMode;
import com.belnotra.weather.app.model.adapters.ListFeedAdapter;
import com.belnotra.weather.app.model.config.INTELLICAST;
import com.belnotra.weather.app.model.response.Current;
import com.belnotra.weather.app.model.response.Response;
import com.belnotra.weather.app.presenter.WeatherUtility;
import com.belnotra.weather.app.presenter.location.CustomLocationManager;
import com.belnotra.weather.app.presenter.parser.WeatherParser;
import com.belnotra.weather.app.util.OnEditListener;
import com.belnotra.weather.app.util.SwipeAndDragHelper;
import com.belnotra.weather.app.util.Utils;
import com.belnotra.weather.app.view.CustomView.CustomEditText;
import com.belnotra.weather.app.view.activities.MainActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ListFeedAdapter.OnItemClickListener delivers taps on autocomplete, favourite and recent rows,
 * and OnEditListener delivers search-box events. onAttach requires the host context to implement
 * OnSearchListener and be an Activity, and several handlers cast it to MainActivity.
 */
public class LocationSearchFragment extends Fragment implements ListFeedAdapter.OnItemClickListener, OnEditListener {
    private CustomLocationManager customLocationManager;
    private CustomEditText searchEditText;
    private RecyclerView cityRecyclerView;

    private ListFeedAdapter listFeedAdapter;
    /**
     * Keyed by Places place id with the display text as value. Duplicate ids in one reply
     * therefore collapse into one row. The map is cleared and refilled for each accepted reply, so
     * it only holds the newest query's results.
     */
    private HashMap<String, String> searchLocationList = new HashMap<>();
    /**
     * Favourites in display order. Index 0 is the synthetic current-location row (place id "123")
     * unless the default location was deleted. GetweatherUpdateData applies result i to the entry
     * at index i, so this order must match the list its tasks were built from.
     */
    private List<LocationEntity> listFavouriteCities = new ArrayList<>();
    /**
     * Replaced wholesale by GetSearchData on a background thread. Its size is read elsewhere to
     * decide whether the Edit button stays visible when favourites are empty.
     */
    private List<LocationEntity> listRecentSearch = new ArrayList<>();
    private RecentSearchCityAdapter recentAdapter;
    private TextView searchHeading, favHeading, noDataFound;
    private OnSearchListener mOnSearchListener;
    private RecyclerView addedCityRecyclerView;
    private RecyclerView recentSearchRecyclerView;
    private FavCityAdapter favCityAdapter;
    private View viewCurrentLocation;
    private WeatherAppApplication weatherAppInstance;
    private String TAG = "LocationSearchFragment";
    private Activity mActivity;
    private PlacesClient placesClient;
    /**
     * Cached result of the provider check. It is refreshed in onResume, in the provider-change
     * receiver and on the enable-location tap, and together with isLocPermissionGranted it decides
     * whether enableLocationLayout is shown.
     */
    private boolean isLocationProvidersEnabled;
    private RelativeLayout enableLocationLayout;
    private boolean isLocPermissionGranted;
    private ContentLoadingProgressBar progressBar;
    private NestedScrollView scrollView;
    /**
     * A fresh helper is built each time edit mode is entered. It is detached, but not discarded,
     * when edit mode ends.
     */
    private ItemTouchHelper itemTouchhelper;
    private TextView editButton;
    private Location currentLocation;
    /**
     * Stored in onAttach and used for receiver registration, database access and location lookups,
     * including from background tasks.
     */
    private Context context;
    private RelativeLayout topListLayout;
    /**
     * Generation counter for autocomplete requests. Each text change takes the next value and each
     * clear also increments it, so a reply whose captured id differs is ignored. Only equality is
     * tested, so wrap-around on overflow does no harm.
     */
    private int searchRequestId;

    /**
     * Back works in two stages. While search results are showing (topListLayout was hidden when
     * the search box got focus), back restores the lists and resets the search. Otherwise it asks
     * MainActivity to show the home screen.
     */
    @Override
    public void onBackPressed() {
        if (topListLayout.getVisibility() == View.GONE) {
            topListLayout.setVisibility(View.VISIBLE);
            noDataFound.setVisibility(View.GONE);
            searchEditText.setText("");
            searchEditText.clearFocus();
            cityRecyclerView.setAdapter(null);
            // Edit was hidden when the search box took focus. It returns only if there is a
            // favourite or recent entry to edit.
            if (listFavouriteCities.size() > 0 || listRecentSearch.size() > 0)
                editButton.setVisibility(View.VISIBLE);
        } else {
            ((MainActivity) Objects.requireNonNull(getActivity()))
                    .handleEvent(UiEvent.SHOW_HOME, null);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // setStatusBarColor only takes effect when the window has
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, so the flag is added first.
        Window window = Objects.requireNonNull(Objects.requireNonNull(getActivity()).getWindow());
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.nav_bar_bg_color));
        View rootView = inflater.inflate(R.layout.view_search_layout, container, false);
        JSONObject jsonObjectintellicast = null;
        // Views must be bound before the key listener and fetchSearchedCity below use
        // searchEditText, topListLayout and the lists.
        initViews(rootView);
        try {
            // Reads the SERVICES_INTELLICAST JSON from Firebase Remote Config into an INTELLICAST
            // object. The base URL's first %s is filled with the version, and the next with the
            // key field. A missing or malformed config lands in the catch and is only logged.
            jsonObjectintellicast = new JSONObject(FirebaseRemoteConfig.getInstance().getString("SERVICES_INTELLICAST"));
            INTELLICAST is = new Gson().fromJson(jsonObjectintellicast.toString(), INTELLICAST
                    .class);
            String baseurl = is.getBASEURL();
            String version = is.getVERSION();
            String secrete = is.getSECRETKEY();
            String mainurl = baseurl.replaceFirst("%s", version);
            String url = mainurl.replaceFirst("%s", secrete);
        } catch (JSONException | RuntimeException e) {
            e.printStackTrace();
        }
        // Create a new Places client instance
        placesClient = Places.createClient(getActivity());
        // On ACTION_DOWN of Enter or KEYCODE_UNKNOWN, the keyboard is hidden, the lists are
        // restored and the event is consumed. Unlike onBackPressed, the typed text is kept. Other
        // keys and ACTION_UP return false, so the edit text handles them normally.
        searchEditText.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_UNKNOWN || keyCode == KeyEvent
                    .KEYCODE_ENTER)) {
                hideSoftKeyboard();
                topListLayout.setVisibility(View.VISIBLE);
                searchEditText.clearFocus();
                cityRecyclerView.setAdapter(null);
                return true;
            }
            return false;
        });
        // Both database loads start every time the view is created, so returning to this fragment
        // reloads favourites and recents from storage.
        fetchSearchedCity();

        return rootView;
    }

    /**
     * Binds the views and gives the results, favourites and recents lists vertical
     * LinearLayoutManagers. It also wires the enable-location tap and the Edit/Done toggle.
     */
    private void initViews(View ui) {
        cityRecyclerView = ui.findViewById(R.id.list_view_city);
        LinearLayoutManager mListLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        cityRecyclerView.setLayoutManager(mListLayoutManager);
        searchEditText = ui.findViewById(R.id.inputSearch);
        searchEditText.setCallback(this);
        topListLayout = ui.findViewById(R.id.top_list_layout);
        favHeading = ui.findViewById(R.id.pushe_alert_heading);
        searchHeading = ui.findViewById(R.id.recentsearch_heading);
        noDataFound = ui.findViewById(R.id.text_no_data);
        addedCityRecyclerView = ui.findViewById(R.id.added_city_list);
        LinearLayoutManager recyclerViewLinearlayoutMgr = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        addedCityRecyclerView.setLayoutManager(recyclerViewLinearlayoutMgr);
        recentSearchRecyclerView = ui.findViewById(R.id.recent_search_city_list);
        LinearLayoutManager recentSearchListLayoutmgr = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        recentSearchRecyclerView.setLayoutManager(recentSearchListLayoutmgr);
        customLocationManager = CustomLocationManager.getInstance();
        weatherAppInstance = WeatherAppApplication.getInstance();
        progressBar = ui.findViewById(R.id.loadingProgressBar);
        progressBar.setVisibility(View.GONE);
        enableLocationLayout = ui.findViewById(R.id.enable_location_layout);
        // Permission is requested first. The enable-providers dialog appears only when permission
        // is granted but providers are off, and when both are fine the tap does nothing. The
        // SharedResources flag is set before either request.
        enableLocationLayout.setOnClickListener(v -> {
            isLocationProvidersEnabled = customLocationManager.isLocationProvidersAvailable(context);
            isLocPermissionGranted = ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            SharedResources.newInstance().setLocationDialogToBeShown(true);
            if (!isLocPermissionGranted) {
                ((MainActivity) context).askLocationPermission();
            } else {
                if (!isLocationProvidersEnabled) {
                    ((MainActivity) context).showLocationEnableDialogToUser();
                }
            }

        });
        scrollView = ui.findViewById(R.id.scroll_view);
        viewCurrentLocation = ui.findViewById(R.id.view1);
        editButton = ui.findViewById(R.id.edit_title);
        editButton.setOnClickListener(v -> {
            // The button's own label holds the toggle state. Text equal to "Edit" (ignoring case)
            // enters edit mode, and any other text counts as Done, so R.string.edit must read
            // "Edit" for the first tap to work.
            if (editButton.getText().toString().equalsIgnoreCase("Edit")) {
                onEditButtonClicked(true);
                editButton.setText(R.string.done);
            } else {
                onEditButtonClicked(false);
                editButton.setText(R.string.edit);
            }
        });
    }

    /**
     * Passing true attaches a new SwipeAndDragHelper-based ItemTouchHelper to the favourites list
     * and hands it to the adapter. Passing false detaches the current helper. The isEditClicked
     * flags are static fields on the adapter classes, shared by every instance, so both lists
     * redraw to show or hide their edit controls.
     */
    public void onEditButtonClicked(boolean isClicked) {
        if (isClicked) {
            if (favCityAdapter != null) {
                ItemTouchHelper.Callback callback =
                        new SwipeAndDragHelper(favCityAdapter);
                itemTouchhelper = new ItemTouchHelper(callback);
                favCityAdapter.setTouchHelper(itemTouchhelper);
                itemTouchhelper.attachToRecyclerView(addedCityRecyclerView);
            }
        } else if (itemTouchhelper != null) {
            itemTouchhelper.attachToRecyclerView(null);
        }
        if (favCityAdapter != null) {
            FavCityAdapter.isEditClicked = isClicked;
            favCityAdapter.notifyDataSetChanged();
        }
        if (recentAdapter != null) {
            RecentSearchCityAdapter.isEditClicked = isClicked;
            recentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * execute() queues both tasks on AsyncTask's default serial executor, so favourites finish
     * loading before recents are read.
     */
    private void fetchSearchedCity() {
        //fetch favorite cities from db
        new GetFavCitiesData (false).execute();
        //get recent searches
        new GetSearchData().execute();

    }

    /**
     * Incrementing the id first makes any pending autocomplete reply stale. The results map is
     * then emptied and pushed to the adapter if one exists.
     */
    @Override
    public void onSearchBoxClear() {
        searchRequestId++;
        searchLocationList.clear();
        noDataFound.setVisibility(View.GONE);
        if (listFeedAdapter != null)
            listFeedAdapter.updateAdapter(searchLocationList);
    }

    /**
     * While the search box has focus, only search results show. Enter or back restores the
     * favourites and recents.
     */
    @Override
    public void onSearchBoxFoucusListener() {
        topListLayout.setVisibility(View.GONE);
        editButton.setVisibility(View.GONE);
    }

    @Override
    public void onTextChangeListener(String text) {
        // The id is captured in a local for the success callback to compare against the field. Any
        // later call, including onSearchBoxClear, invalidates this request.
        final int requestId = ++searchRequestId;
        if (text.length() > 0) {
            // The test search term shows a fixed test area instead of querying Places
            if(text.equalsIgnoreCase("gmgtest")){
                searchLocationList.clear();
                searchLocationList.put("1234", "Test Area");
                listFeedAdapter = new ListFeedAdapter(getActivity(),
                        searchLocationList, this);
                cityRecyclerView.setAdapter(listFeedAdapter);
                noDataFound.setVisibility(View.GONE);
                return;

            }
            // Create a new token for the autocomplete session.
            AutocompleteSessionToken token = AutocompleteSessionToken.newInstance();
            // TypeFilter.GEOCODE limits predictions to geocoded places such as cities, regions and
            // addresses rather than businesses. A new session token is made for every keystroke.
            FindAutocompletePredictionsRequest request =
                    FindAutocompletePredictionsRequest.builder().setTypeFilter(TypeFilter.GEOCODE)
                            .setSessionToken(token)
                            .setQuery(text)
                            .build();
            // Task listeners registered without an executor run on the main thread, so views can
            // be touched directly here. A reply for an older id is discarded before anything
            // changes.
            placesClient.findAutocompletePredictions(request).addOnSuccessListener((response) -> {
                if (requestId != searchRequestId)
                    return;
                searchLocationList.clear();
                if (response.getAutocompletePredictions().size() > 0) {
                    noDataFound.setVisibility(View.GONE);
                    for (AutocompletePrediction prediction : response.getAutocompletePredictions()) {
                        // Every ", USA" occurrence is stripped from the full text, so "Austin, TX,
                        // USA" is shown as "Austin, TX". A new adapter is built and set on each
                        // loop pass, and the last pass leaves one holding all predictions.
                        searchLocationList.put(prediction.getPlaceId(),
                                prediction.getFullText(null).toString().replaceAll(", USA", ""));
                        listFeedAdapter = new ListFeedAdapter(getActivity(),
                                searchLocationList, this);
                        cityRecyclerView.setAdapter(listFeedAdapter);
                    }
                } else {
                    // The text is non-empty here but may be only spaces. For example, "  " has
                    // length 2 and trims to 0, so the no-data message stays hidden for
                    // whitespace-only queries.
                    if (text.trim().length() == 0) {
                        noDataFound.setVisibility(View.GONE);
                    } else {
                        noDataFound.setVisibility(View.VISIBLE);
                    }
                    cityRecyclerView.setAdapter(null);
                }
            }).addOnFailureListener((exception) -> {
                // Failures are only logged, and only for ApiException. The list keeps whatever it
                // showed before.
                if (exception instanceof ApiException) {
                    ApiException apiException = (ApiException) exception;
                    Log.e("AutocompletePrediction", "Place not found: " + apiException.getStatusCode());
                }
            });
        } else {

            // Empty text sends no request and hides both the message and the results.
            noDataFound.setVisibility(View.GONE);
            cityRecyclerView.setAdapter(null);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // The cast runs before super.onAttach and throws ClassCastException if the host does not
        // implement OnSearchListener.
        mOnSearchListener = (OnSearchListener) context;
        super.onAttach(context);
        mActivity = (Activity) context;
        this.context = context;


    }

    @Override
    public void onResume() {
        super.onResume();
        // Location state is checked again each time the screen becomes active. When permission or
        // providers are missing, the enable prompt is shown and the current-location row is
        // rebuilt, falling back to the default location when there is no fix.
        isLocationProvidersEnabled = customLocationManager.isLocationProvidersAvailable(context);
        isLocPermissionGranted = ContextCompat.checkSelfPermission(Objects.requireNonNull(getActivity()),
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!isLocationProvidersEnabled || !isLocPermissionGranted) {
            enableLocationLayout.setVisibility(View.VISIBLE);
            if (listFavouriteCities.size() > 0) {
                viewCurrentLocation.setVisibility(View.VISIBLE);
            }
            addOrUpdateCurrentLocation();
        } else
            enableLocationLayout.setVisibility(View.GONE);
        if (favCityAdapter != null) {
            // The adapter's notification flag is synced with the system setting. The list redraws
            // only when the value actually changed.
            if (favCityAdapter.isNotificationEnabled != NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                favCityAdapter.isNotificationEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
                favCityAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Edit mode always starts off when the fragment becomes visible.
        FavCityAdapter.isEditClicked = false;
        RecentSearchCityAdapter.isEditClicked = false;
        // EventBus throws if the same subscriber registers twice, and unregistering a receiver
        // that is not registered throws. This registration therefore has to stay paired with the
        // unregister calls in onStop.
        EventBus.getDefault().register(this);
        context.registerReceiver(mGpsSwitchStateReceiver, new IntentFilter(LocationManager
                .PROVIDERS_CHANGED_ACTION));

    }

    @Override
    public void onPause() {
        super.onPause();
        // requireNonNull on getView throws if the fragment has no view at this point.
        InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(Objects.requireNonNull(getView()).getWindowToken(), 0);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Edit mode, the label, the search text and the results are all reset, so the screen
        // reopens in its default state.
        FavCityAdapter.isEditClicked = false;
        RecentSearchCityAdapter.isEditClicked = false;
        editButton.setText(getString(R.string.edit));
        searchEditText.setText("");
        searchLocationList.clear();
        cityRecyclerView.setAdapter(null);
        EventBus.getDefault().unregister(this);
        context.unregisterReceiver(mGpsSwitchStateReceiver);
    }


    /**
     * requireNonNull throws NullPointerException when the activity has no focused view. Callers
     * run while the search box holds focus.
     */
    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE);
        Objects.requireNonNull(imm).hideSoftInputFromWindow(Objects.requireNonNull(getActivity().getCurrentFocus()).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * The text depends only on whether providers are available, not on the location permission.
     */
    private void setFooterText(TextView footerText) {
        if (customLocationManager != null && customLocationManager.isLocationProvidersAvailable(mActivity))
            footerText.setText(getResources().getString(R.string.search_use_current_location));
        else {
            footerText.setText(getResources().getString(R.string.search_use_default_location));
        }
    }

    /**
     * Receives a place id from an autocomplete row, or "1234" from the test row. All lookup and
     * selection work happens in GetExistingCityData.
     */
    @Override
    public void onItemClick(String mSearchString) {
        new GetExistingCityData(mSearchString).execute();
    }

    /**
     * Handles taps on stored favourite and recent rows. Without a network, a centred toast is
     * shown and nothing is selected.
     */
    @Override
    public void onSearchItemClick(LocationEntity mSearchString) {
        if (!WeatherUtility.isNetworkAvailable()) {

            Toast toast = Toast.makeText(mActivity, getString(R.string.unable_to_fetch), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        Location selectedPlaceCenter = new Location("");
        // Database rows are looked up again by place id on a worker thread, and the listener is
        // called on the main looper through the Handler. If no row matches, nothing is selected.
        // The "123" row is not looked up and uses its own coordinates on the calling thread.
        if (!mSearchString.getPlaceId().equalsIgnoreCase("123")) {

            final Handler handler = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                LocationEntity location = DatabaseClient.getInstance(WeatherAppApplication.getContext()).getAppDatabase().LocationDao()
                        .getSingleCityData(mSearchString.getPlaceId());
                if (location != null) {
                    // Coordinates are stored as strings. A non-numeric value makes parseDouble
                    // throw NumberFormatException on the worker thread.
                    weatherAppInstance.setmCurrentSetectedLat(Double.parseDouble(location.getLatitude()));
                    weatherAppInstance.setmCurrentSetectedLon(Double.parseDouble(location.getLongitude()));
                    selectedPlaceCenter.setLatitude(WeatherAppApplication.getInstance().getmCurrentSetectedLat());
                    selectedPlaceCenter.setLongitude(WeatherAppApplication.getInstance().getmCurrentSetectedLon());
                    weatherAppInstance.setmCurrentSelectedCity(customLocationManager.getCity(context, selectedPlaceCenter));
                    handler.post(() -> {
                        // The search flag and the host callback are posted to the main thread
                        // because the host updates the UI.
                        weatherAppInstance.setSerachEnabled(true);
                        mOnSearchListener.onCurrentLocationSelected();
                    });

                }

            }).start();
        } else {
            weatherAppInstance.setmCurrentSetectedLat(Double.parseDouble(mSearchString.getLatitude()));
            weatherAppInstance.setmCurrentSetectedLon(Double.parseDouble(mSearchString.getLongitude()));
            selectedPlaceCenter.setLatitude(Double.parseDouble(mSearchString.getLatitude()));
            selectedPlaceCenter.setLongitude(Double.parseDouble(mSearchString.getLongitude()));
            weatherAppInstance.setmCurrentSelectedCity(customLocationManager.getCity(context, selectedPlaceCenter));
            weatherAppInstance.setSerachEnabled(true);
            mOnSearchListener.onCurrentLocationSelected();

        }


    }

    @Override
    public void onItemDeleted(int size) {
        // Recent searches are always reloaded from the database. When the reported size is zero,
        // the favourites heading and the current-location divider are hidden as well.
        new GetSearchData().execute();
        if (size == 0) {
            favHeading.setVisibility(View.GONE);
            viewCurrentLocation.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDeleteAllRecentItem() {
        // The recents heading is hidden. Edit stays visible while favourites remain.
        searchHeading.setVisibility(View.GONE);
        if(listFavouriteCities.size() == 0) {
            editButton.setVisibility(View.GONE);
        }
    }

    /**
     * With EventBus's default posting mode, this runs on the thread that posted the event, and it
     * touches views.
     */
    @Subscribe
    public void onEvent(ScreenMode event) {
        switch (event) {
            case MARK_FAV_CITY:
                // A selected place id of "0" triggers a full reload. Any other id loads and
                // appends just that city. THREAD_POOL_EXECUTOR lets these tasks run without
                // waiting behind the serial queue used by fetchSearchedCity.
                if (weatherAppInstance.getSelectedPlaceId() != null && weatherAppInstance.getSelectedPlaceId()
                        .equalsIgnoreCase("0")) {
                    new GetFavCitiesData(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    new GetFavCitiesData(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                break;
            case ON_LOCATION_UPDATE:
                addOrUpdateCurrentLocation();
                break;
            case UPDATE_FAVORITE_LIST:
                if (favCityAdapter != null) {
                    // Scrolls to the top only once favourites have been loaded into an adapter.
                    scrollView.scrollTo(0, 0);
                }
                break;
            case UPDATE_DONE_BUTTON:
                editButton.setText(getString(R.string.done));
                break;
        }

    }

    /**
     * Builds the synthetic current-location row: place id "123", the latest fix or the default
     * location as coordinates, and the temperature and condition cached on the application
     * instance. Coordinates become text through String.valueOf, so 40.5 is stored as "40.5", and
     * addOrUpdateCurrentLocation compares those strings. The method is also called from
     * GetFavCitiesData's background thread.
     */
    private LocationEntity getCurrentLocationModel() {
        currentLocation = customLocationManager.getCurrentLocation();
        LocationEntity locationModel = new LocationEntity();
        locationModel.setPlaceId("123");
        locationModel.setRegisteredWithWSI(false);
        boolean isLocationNotificationAllowed = Utils.loadBoolean("is_current_location_alerts_enabled", false);
        if (isLocationNotificationAllowed)
            locationModel.setRegisteredWithWSI(true);
        locationModel.setLatitude(String.valueOf((currentLocation == null) ? customLocationManager.getDefaultLocation().getLatitude() : currentLocation.getLatitude()));
        locationModel.setLongitude(String.valueOf((currentLocation == null) ? customLocationManager.getDefaultLocation().getLongitude() : currentLocation.getLongitude()));
        locationModel.setTemperature(weatherAppInstance.getCurrentCityTemp());
        locationModel.setWeatherCondition(weatherAppInstance.getCurrentCityWeatherCondition());
        locationModel.setIs_fav(true);
        locationModel.setRecentSearch(false);

        // When permission, providers and the saved alert preference are all on, the row is marked
        // registered and the current location is subscribed for alerts. Otherwise registration is
        // forced off, even if the preference was on.
        if (ContextCompat.checkSelfPermission(Objects.requireNonNull(context),
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && customLocationManager.isLocationProvidersAvailable(getActivity()) &&
                isLocationNotificationAllowed) {
            locationModel.setCityName(customLocationManager.getCity(context,currentLocation));
            locationModel.setAddress("Current Location");
            Utils.saveBoolean("is_current_location_alerts_enabled", true);
            WSIPushManager.getInstance().subscribeLocationForWSIAlerts(context,currentLocation, true);
        } else {
            locationModel.setCityName(customLocationManager.getCity(context,currentLocation));
            locationModel.setAddress("Current Location");
            locationModel.setRegisteredWithWSI(false);

        }
        return locationModel;
    }


    /**
     * Puts a fresh current-location row at the head of listFavouriteCities and pushes the list to
     * the adapter. A new list is created only when the list is null and a fix exists. A non-null
     * empty list gets no row.
     */
    private void addOrUpdateCurrentLocation() {
        LocationEntity mCurrentLocation = getCurrentLocationModel();
        if (listFavouriteCities == null && currentLocation != null) {
            listFavouriteCities = new ArrayList<>();
            mCurrentLocation.setRegisteredWithWSI(true);
            listFavouriteCities.add(mCurrentLocation);
            WSIPushManager.getInstance().subscribeLocationForWSIAlerts(context, currentLocation, true);
        } else if (listFavouriteCities != null && listFavouriteCities.size() > 0) {
            Location defaultLocation = customLocationManager.getDefaultLocation();
            // The head entry is replaced with a fresh current-location row only when it is the
            // current-location row (place id "123") or sits at the current or default coordinates.
            if ((listFavouriteCities.get(0).getLatitude().equalsIgnoreCase(mCurrentLocation.getLatitude())
                    && listFavouriteCities.get(0).getLongitude().equalsIgnoreCase(mCurrentLocation.getLongitude())) ||
                    (listFavouriteCities.get(0).getLatitude().equalsIgnoreCase(String.valueOf(defaultLocation.getLatitude()))
                            && listFavouriteCities.get(0).getLongitude().equalsIgnoreCase(String.valueOf(defaultLocation.getLongitude()))) ||
                    "123".equalsIgnoreCase(listFavouriteCities.get(0).getPlaceId())) {
                // The old head is removed before the new row is inserted at index 0, so the
                // current-location row is not duplicated. The match is textual: "40.50" and "40.5"
                // count as different coordinates.
                listFavouriteCities.remove(0);
                // The preference defaults to true here, but to false in getCurrentLocationModel.
                // An unset preference therefore marks the row registered here.
                if(Utils.loadBoolean("is_current_location_alerts_enabled",true)){
                    mCurrentLocation.setRegisteredWithWSI(true);
                }else {
                    mCurrentLocation.setRegisteredWithWSI(false);
                    // The first saved favourite at the default coordinates is removed from the
                    // stored list, and the list is saved back.
                    List<LocationEntity> favList = Utils.getFavouriteCityList(context);
                    if(favList != null){
                        for (LocationEntity entity : favList){
                            if(entity.getLatitude().equalsIgnoreCase(String.valueOf(defaultLocation.getLatitude()))
                                    && entity.getLongitude().equalsIgnoreCase(String.valueOf(defaultLocation.getLongitude()))){
                                favList.remove(entity);
                                // Breaking right after remove stops the for-each before it touches
                                // the changed list, which would otherwise throw
                                // ConcurrentModificationException.
                                break;
                            }
                        }
                    }
                    Utils.saveFavouriteCity(favList,context);
                    WSIPushManager.getInstance().subscribeLocationForWSIAlerts(context, currentLocation, true);
                }
                listFavouriteCities.add(0, mCurrentLocation);
            } else {
                // When the head is some other city, the new row is prepended and nothing is
                // removed.
                listFavouriteCities.add(0, mCurrentLocation);
            }
        }
        if (favCityAdapter != null)
            favCityAdapter.updateData(listFavouriteCities);
    }

    /**
     * Called after the selected latitude, longitude, city and search flag have been set on the
     * application instance.
     */
    public interface OnSearchListener {
        void onCurrentLocationSelected();
    }

    /**
     * Registered in onStart for provider changes. Flags and the prompt are refreshed as in
     * onResume, but the current-location row is rebuilt on every change, including when location
     * becomes available.
     */
    private BroadcastReceiver mGpsSwitchStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent){
            if (intent.getAction().matches(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                isLocationProvidersEnabled = customLocationManager.isLocationProvidersAvailable(context);
                isLocPermissionGranted = ContextCompat.checkSelfPermission(Objects.requireNonNull(getActivity()),
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                if (!isLocationProvidersEnabled || !isLocPermissionGranted) {
                    enableLocationLayout.setVisibility(View.VISIBLE);
                    if (listFavouriteCities.size() > 0) {
                        viewCurrentLocation.setVisibility(View.VISIBLE);
                    }
                } else {
                    enableLocationLayout.setVisibility(View.GONE);
                }
                addOrUpdateCurrentLocation();
            }
        }
    };

    /**
     * Runs when an autocomplete result is tapped, with that result's place id. A known place is
     * deleted and inserted again as a recent search, keeping its favourite and alert flags. An
     * unknown place is either the fixed test area or is fetched from Places.
     */
    private class GetExistingCityData extends AsyncTask<Void, Void, LocationEntity> {
        String place_id;
        private LocationEntity entity;

        GetExistingCityData(String place_id) {
            this.place_id = place_id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPostExecute hides the bar as soon as doInBackground returns. In the Places branch
            // that happens once the request is issued, before the place arrives.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected LocationEntity doInBackground(Void... voids) {
            LocationEntity locationEntity = DatabaseClient.getInstance(context).getAppDatabase().LocationDao().getSingleCityData(place_id);
            if (locationEntity != null) {
                DatabaseClient.getInstance(context).getAppDatabase().LocationDao().delete(locationEntity);
            }
            if (locationEntity == null) {
                if(place_id.equalsIgnoreCase("1234")){
                    // The test place uses fixed coordinates, is saved as a recent search and is
                    // selected immediately.
                    weatherAppInstance.setmCurrentSetectedLat(-67.0);
                    weatherAppInstance.setmCurrentSetectedLon(-119.0);
                    weatherAppInstance.setmCurrentSelectedCity("Test Area");
                    LocationEntity entity = new LocationEntity();
                    entity.setLatitude("-67.0");
                    entity.setLongitude("-119.0");
                    entity.setCityName("Test Area");
                    entity.setAddress("Test Area");
                    entity.setPlaceId(place_id);
                    entity.setIs_fav(false);
                    entity.setRecentSearch(true);
                    DatabaseClient.getInstance(WeatherAppApplication.getContext()).getAppDatabase().LocationDao()
                            .insert(entity);
                    weatherAppInstance.setSerachEnabled(true);
                    // requireActivity throws IllegalStateException if the fragment has already
                    // detached when this runs.
                    requireActivity().runOnUiThread(() -> mOnSearchListener.onCurrentLocationSelected());
                }else {
                    // Specify the fields to return.
                    List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG, Place.Field.ADDRESS);

                    // Construct a request object, passing the place ID and fields array.
                    final FetchPlaceRequest request = FetchPlaceRequest.builder(place_id, placeFields).build();
                    // Only ID, NAME, LAT_LNG and ADDRESS are requested. The listener runs on the
                    // main thread, so the insert is moved to a separate thread to keep database
                    // work off it.
                    placesClient.fetchPlace(request).addOnSuccessListener((response) -> {
                        Place place = response.getPlace();
                        Location selectedPlaceCenter = new Location("");

                        weatherAppInstance.setmCurrentSetectedLat(place.getLatLng().latitude);
                        weatherAppInstance.setmCurrentSetectedLon(place.getLatLng().longitude);
                        selectedPlaceCenter.setLatitude(WeatherAppApplication.getInstance().getmCurrentSetectedLat());
                        selectedPlaceCenter.setLongitude(WeatherAppApplication.getInstance().getmCurrentSetectedLon());
                        weatherAppInstance.setmCurrentSelectedCity(customLocationManager.getCity(context, selectedPlaceCenter));
                        entity = new LocationEntity();
                        entity.setLatitude(place.getLatLng().latitude + "");
                        entity.setLongitude(place.getLatLng().longitude + "");
                        entity.setCityName(place.getName());
                        // Every literal ", USA" is removed from the stored address, matching how
                        // autocomplete text is shown.
                        entity.setAddress(place.getAddress().replace(", USA", ""));
                        entity.setPlaceId(place_id);
                        entity.setIs_fav(false);
                        entity.setRecentSearch(true);
                        new Thread(() -> {
                            DatabaseClient.getInstance(WeatherAppApplication.getContext()).getAppDatabase().LocationDao().insert(entity);
                        }).start();
                        weatherAppInstance.setSerachEnabled(true);
                        requireActivity().runOnUiThread(() -> {
                                    mOnSearchListener.onCurrentLocationSelected();
                                }

                        );

                    }).addOnFailureListener((exception) -> {
                        if (exception instanceof ApiException) {
                            ApiException apiException = (ApiException) exception;
                            Log.e("error ", "Place not found: " + apiException.getStatusCode() + "----" + exception.getMessage());
                        }
                        // Any fetch failure shows a toast. Only ApiException also logs its status
                        // code.
                        Toast.makeText(mActivity, mActivity.getString(R.string.unable_to_fetch), Toast.LENGTH_LONG).show();
                    });

                }

            } else {
                // The row is rebuilt with recentSearch set to true, since the original was just
                // deleted.
                LocationEntity entity = new LocationEntity();
                entity.setLatitude(locationEntity.getLatitude());
                entity.setLongitude(locationEntity.getLongitude());
                entity.setCityName(locationEntity.getCityName());
                entity.setAddress(locationEntity.getAddress());
                entity.setPlaceId(place_id);
                entity.setIs_fav(locationEntity.isIs_fav());
                entity.setRecentSearch(true);
                entity.setRegisteredWithWSI(locationEntity.isRegisteredWithWSI());
                DatabaseClient.getInstance(WeatherAppApplication.getContext()).getAppDatabase().LocationDao().insert(entity);
                weatherAppInstance.setmCurrentSetectedLat(Double.parseDouble(locationEntity.getLatitude()));
                weatherAppInstance.setmCurrentSetectedLon(Double.parseDouble(locationEntity.getLongitude()));
                Location selectedPlaceCenter = new Location("");
                selectedPlaceCenter.setLatitude(WeatherAppApplication.getInstance().getmCurrentSetectedLat());
                selectedPlaceCenter.setLongitude(WeatherAppApplication.getInstance().getmCurrentSetectedLon());
                weatherAppInstance.setmCurrentSelectedCity(customLocationManager.getCity(context, selectedPlaceCenter));
                weatherAppInstance.setSerachEnabled(true);
                requireActivity().runOnUiThread(() -> {
                            mOnSearchListener.onCurrentLocationSelected();
                        }

                );
            }
            // Returns the stored row, or null for new places. onPostExecute does not use it and
            // only clears the search text.
            return locationEntity;
        }

        @Override
        protected void onPostExecute(LocationEntity locationEntity) {
            super.onPostExecute(locationEntity);
            progressBar.setVisibility(View.GONE);
            searchEditText.setText("");
        }
    }

    /**
     * With isUpdate true, only the city for the selected place id is read and appended. With
     * isUpdate false, the whole list is rebuilt: the current-location row first, unless the
     * default location was deleted, then every favourite from the database. A weather refresh
     * follows in either case.
     */
    private class GetFavCitiesData extends AsyncTask<Void, Void, List<LocationEntity>> {
        LocationEntity updatedLocation;
        boolean isUpdate = false;

        public GetFavCitiesData(boolean isUpdate) {
            this.isUpdate = isUpdate;
        }

        @Override
        protected List<LocationEntity> doInBackground(Void... params) {
            List<LocationEntity> cities = new ArrayList<>();
            if (isUpdate) {

                updatedLocation = DatabaseClient.getInstance(getActivity()).getAppDatabase().LocationDao()
                        .getUpdateCity(weatherAppInstance.getSelectedPlaceId());

            } else {
                if(!WeatherAppApplication.isDeafultLocationDeleted()){
                    LocationEntity mCurrentLocation = getCurrentLocationModel();
                    cities.add(0, mCurrentLocation);
                }
                // Database favourites always follow the current-location row, so index 0 is "123"
                // whenever that row exists.
                cities.addAll(DatabaseClient.getInstance(context).getAppDatabase()
                        .LocationDao().getAllFavouriteCities());
            }
            return cities;
        }

        @Override
        protected void onPostExecute(List<LocationEntity> result) {
            if (isUpdate)
                listFavouriteCities.add(updatedLocation);
            else
                listFavouriteCities = result;
            super.onPostExecute(listFavouriteCities);
            setFavouriteCitiesData(listFavouriteCities);
            // With no favourites, no weather refresh starts. GetweatherUpdateData's pool needs at
            // least one entry.
            if (listFavouriteCities.size() > 0) {
                progressBar.setVisibility(View.GONE);
                //update all list
                new GetweatherUpdateData(listFavouriteCities, isUpdate, updatedLocation).execute();
            }
        }
    }

    /**
     * A new FavCityAdapter is built on every call. The current-location divider is shown only
     * while the enable-location prompt is visible.
     */
    private void setFavouriteCitiesData(List<LocationEntity> result) {
        progressBar.setVisibility(View.GONE);
        if (result != null && result.size() > 0) {
            editButton.setVisibility(View.VISIBLE);
            favCityAdapter = new FavCityAdapter(context, result, LocationSearchFragment.this);
            addedCityRecyclerView.setAdapter(favCityAdapter);
            favHeading.setVisibility(View.VISIBLE);
            addedCityRecyclerView.setVisibility(View.VISIBLE);
            if (enableLocationLayout.getVisibility() == View.VISIBLE) {
                viewCurrentLocation.setVisibility(View.VISIBLE);
            }
        } else {
            // Edit hides only when recents are also empty.
            if(listRecentSearch.size() == 0)
                editButton.setVisibility(View.GONE);
            viewCurrentLocation.setVisibility(View.GONE);
            favHeading.setVisibility(View.GONE);
            addedCityRecyclerView.setAdapter(null);
        }
    }

    private class GetSearchData extends AsyncTask<Void, Void, List<LocationEntity>> {
        @Override
        protected List<LocationEntity> doInBackground(Void... params) {
            // The field is assigned on the background thread, and the same list object is passed
            // to onPostExecute.
            listRecentSearch = DatabaseClient.getInstance(context).getAppDatabase().
                    LocationDao().getAllRecentSearchCities();
            return listRecentSearch;
        }

        @Override
        protected void onPostExecute(List<LocationEntity> result) {
            super.onPostExecute(result);
            setRecentSearchData(result);
        }
    }

    private void setRecentSearchData(List<LocationEntity> result) {
        if (result != null && result.size() > 0) {
            editButton.setVisibility(View.VISIBLE);
            // The reverse happens in place. Because result is the same list stored in
            // listRecentSearch, that field is reversed too, and entries appear in the opposite of
            // the order the DAO returned.
            Collections.reverse(result);
            recentAdapter = new RecentSearchCityAdapter(
                    result, LocationSearchFragment.this,getActivity());
            recentSearchRecyclerView.setAdapter(recentAdapter);
            recentSearchRecyclerView.setVisibility(View.VISIBLE);
            searchHeading.setVisibility(View.VISIBLE);
        } else {
            if(listFavouriteCities.size() == 0)
                editButton.setVisibility(View.GONE);
            recentSearchRecyclerView.setVisibility(View.GONE);
            searchHeading.setVisibility(View.GONE);
            recentSearchRecyclerView.setAdapter(null);
        }
    }

    /**
     * Builds one Callable per location, and each one fetches the weather report and parses a
     * Current. Full mode uses a fixed pool sized to the list, so all requests run at once. Update
     * mode uses a single thread for the one updated city. invokeAll blocks the background thread
     * until every task has finished.
     */
    private class GetweatherUpdateData extends AsyncTask<Void, Void, List<LocationEntity>> {
        private ExecutorService pool;
        private List<Callable<Current>> tasks;
        private List<Future<Current>> results = null;
        List<LocationEntity> favCityList;
        LocationEntity updatedLocation;
        boolean isUpdate;

        GetweatherUpdateData(List<LocationEntity> listCities, boolean isAdded, LocationEntity updatedLocation) {
            favCityList = listCities;
            this.isUpdate = isAdded;
            this.updatedLocation = updatedLocation;
            tasks = new ArrayList<>();
        }

        @Override
        protected List<LocationEntity> doInBackground(Void... params) {
            int i = 0;
            if (isUpdate) {
                pool = Executors.newSingleThreadExecutor();
                final Location l = new Location("");
                if (updatedLocation != null) {
                    l.setLatitude(Double.parseDouble(updatedLocation.getLatitude()));
                    l.setLongitude(Double.parseDouble(updatedLocation.getLongitude()));
                    tasks.add(new Callable<Current>() {
                        @Override
                        public Current call() throws Exception {
                            String responseG = createApiRequest(l);
                            return getCurrentData(responseG);
                        }
                    });
                }
            } else {
                if (favCityList.size() > 0) {
                    // newFixedThreadPool throws IllegalArgumentException for a size of zero, hence
                    // the size check. Null entries get no task.
                    pool = Executors.newFixedThreadPool(favCityList.size());
                    for (i = 0; i < favCityList.size(); i++) {
                        final Location l = new Location("");
                        if (favCityList.get(i) != null) {
                            l.setLatitude(Double.parseDouble(favCityList.get(i).getLatitude()));
                            l.setLongitude(Double.parseDouble(favCityList.get(i).getLongitude()));
                            tasks.add(new Callable<Current>() {
                                @Override
                                public Current call() throws Exception {
                                    String responseG = createApiRequest(l);
                                    return getCurrentData(responseG);
                                }
                            });
                        }
                    }
                }
            }
            try {
                // invokeAll returns futures in task order. If interrupted, results stays null and
                // onPostExecute skips the update loop.
                results = pool.invokeAll(tasks);

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return favCityList;
        }

        @Override
        protected void onPostExecute(List<LocationEntity> listCities) {
            super.onPostExecute(listCities);
            progressBar.setVisibility(View.GONE);
            if (results != null && results.size() > 0) {
                for (int i = 0; i < results.size(); i++) {
                    try {
                        Future<Current> temp = results.get(i);
                        // All futures are already done after invokeAll, so get() does not block. A
                        // task that threw makes get() throw ExecutionException, and the catch
                        // below skips only that entry.
                        if (temp.get() != null) {
                            if (isUpdate) {
                                // The temperature must parse as an integer. A value such as "72.5"
                                // throws NumberFormatException, and that entry keeps its old
                                // temperature and condition.
                                updatedLocation.setTemperature(Integer.parseInt(temp.get().getTemperature()));
                                // mWeatherConditions is used when non-empty, and sky conditions
                                // otherwise.
                                if (temp.get().getmWeatherConditions() != null && temp.get().getmWeatherConditions().length() > 0)
                                    updatedLocation.setWeatherCondition(temp.get().getmWeatherConditions());
                                else
                                    updatedLocation.setWeatherCondition(temp.get().getSkyConditions());
                                if (listFavouriteCities != null && listFavouriteCities.size() > 0) {
                                    for (int j = 0; j < listFavouriteCities.size(); j++) {
                                        if (listFavouriteCities.get(j) != null && updatedLocation != null) {
                                            // An entry with the same place id is removed and the
                                            // updated city is appended at the end.
                                            if (listFavouriteCities.get(j).getPlaceId().equalsIgnoreCase(updatedLocation.getPlaceId())) {
                                                listFavouriteCities.remove(listFavouriteCities.get(j));
                                                listFavouriteCities.add(updatedLocation);
                                            }
                                        }
                                    }
                                }
                            } else {
                                // listFavouriteCities may have been replaced by a newer load since
                                // the tasks started, so the index is bounds-checked.
                                if (i < listFavouriteCities.size()) {
                                    listFavouriteCities.get(i).setTemperature(Integer.parseInt(temp.get().getTemperature()));
                                    if (temp.get().getmWeatherConditions() != null && temp.get().getmWeatherConditions().length() > 0)
                                        listFavouriteCities.get(i).setWeatherCondition(temp.get().getmWeatherConditions());
                                    else
                                        listFavouriteCities.get(i).setWeatherCondition(temp.get().getSkyConditions());

                                    LocationEntity entity = listFavouriteCities.get(i);
                                    // The "123" row is not stored in the database. Its values are
                                    // cached on the application instance, and
                                    // getCurrentLocationModel copies them into the next row it
                                    // builds.
                                    if (entity.getPlaceId().equalsIgnoreCase("123")) {
                                        weatherAppInstance.setCurrentCityTemp(entity.getTemperature());
                                        weatherAppInstance.setCurrentCityWeatherCondition(entity.getWeatherCondition());
                                    } else {
                                        // onPostExecute runs on the main thread, so each database
                                        // update starts its own thread.
                                        new Thread(() -> {
                                            DatabaseClient.getInstance(WeatherAppApplication.getContext()).getAppDatabase().LocationDao().updateWeatherUpdateData(entity.getTemperature(),
                                                    entity.getWeatherCondition(), entity.getPlaceId());
                                        }).start();

                                    }
                                }

                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // All tasks have finished, so shutdown just lets the pool's threads end.
            if(pool != null)
                pool.shutdown();
            // Receives the list captured at construction, which is listFavouriteCities as it was
            // when the task started.
            favCityAdapter.updateData(listCities);
        }
    }

    /**
     * Sends a GET request and joins the body lines without newlines. The result is assigned only
     * after a full read, so any failure, including a malformed URL, returns an empty string. The
     * connection is always disconnected in finally.
     */
    private String createApiRequest(Location center) {
        String productPartialResponse = "";
        HttpURLConnection httpURLConnection = null;
        String tempApi = getFullUrl(center);
        try {
            URL url = new URL(tempApi);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            InputStream in = new BufferedInputStream(httpURLConnection.getInputStream());
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder result = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
            productPartialResponse = result.toString();
            in.close();
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (httpURLConnection != null)
                httpURLConnection.disconnect();
        }
        return productPartialResponse;
    }

    /**
     * Appends "latitude/longitude", so 40.5 and -74.0 give a URL ending in "40.5/-74.0". A null
     * center appends the filter query instead. If getWeatherUrl returns null, StringBuilder
     * appends the text "null", and the request then fails as a malformed URL.
     */
    private String getFullUrl(Location center) {
        StringBuilder strGetUrl = new StringBuilder();
        strGetUrl.append(getWeatherUrl());
        if (center != null)
            strGetUrl.append(center.getLatitude() + "/" + center.getLongitude());
        else
            strGetUrl.append("?filter=1,3,4,9");
        return strGetUrl.toString();
    }


    private String getWeatherUrl() {
        StringBuilder strGetUrl = null;
        try {
            JSONObject jsonObjectintellicast = new JSONObject(FirebaseRemoteConfig.getInstance().getString("SERVICES_INTELLICAST"));
            INTELLICAST is = new Gson().fromJson(jsonObjectintellicast.toString(), INTELLICAST
                    .class);
            String baseurl = is.getBASEURL();
            String version = is.getVERSION();
            String secrete = is.getSECRETKEY();
            // Two format passes run. The inner pass fills the base URL's placeholders with the
            // version and key. The outer pass fills the appended "%s/%s/" with "Weather" and
            // "Report", so a base "A/%s/%s/" becomes "A/<version>/<key>/Weather/Report/".
            strGetUrl = new StringBuilder(String.format(String.format(baseurl, version, secrete) + "%s/%s/", "Weather", "Report"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return strGetUrl == null ? null : strGetUrl.toString();
    }

    /**
     * Parses the XML text into a Response and returns its Current. Any exception, including a
     * failed cast, returns null, and null results are skipped in onPostExecute.
     */
    private Current getCurrentData(String productPartialResponse) {
        Current mWeatherHourData = null;
        try {
            WeatherParser parser = new WeatherParser();
            Response mResponse = (Response) parser.parseXml(productPartialResponse);
            if (mResponse != null)
                mWeatherHourData = mResponse.getCurrent();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mWeatherHourData;
    }


}
