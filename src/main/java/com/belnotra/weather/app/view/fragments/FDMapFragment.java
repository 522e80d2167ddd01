/*
 * Shows a weather radar map in a fragment. It inflates a map view from the map SDK, passes the
 * fragment lifecycle on to it, and sets the active raster layer, overlays, legend, looping and
 * past/future time mode from a RADARLAYER model. That model comes from the caller or from a bottom
 * list of layers. The map reports readiness through onMapReady, which places the marker, restores
 * the saved camera and layer state, and then applies the current model. Later map callbacks keep
 * the time label, loop seek bar, spinner, status text and geo callouts up to date. Camera, layer,
 * overlay and toggle state is written to a private SharedPreferences file and read back once the
 * map is ready, and the static LAST_POS and MAP_ZOOM carry the last camera across instances.
 */
package com.belnotra.weather.app.view.fragments;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.orhanobut.dialogplus.DialogPlus;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.adapters.RadarLayerAdapter;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.common.WeatherMappingConstant;
import com.belnotra.weather.app.model.layers.RADARLAYER;
import com.belnotra.weather.app.model.menunew.Zoom;
import com.belnotra.weather.app.util.DLog;
import com.belnotra.weather.app.util.LayerUtil;
import com.belnotra.weather.app.util.SharedPrefUtils;
import com.belnotra.weather.app.util.Ui;
import com.belnotra.weather.app.util.WeatherAdUtil;
import com.weather.pangea.event.CameraChangedEvent;
import com.weather.pangea.event.MapLongTouchEvent;
import com.weather.pangea.event.MapTouchEvent;
import com.weather.pangea.geom.LatLng;
import com.weather.pangea.model.overlay.Icon;
import com.belronor.mapcalloutsbasic.WSIMapGeoCalloutView;
import com.belronor.mapsdk.map.OnWSIMapSnapshotReady;
import com.belronor.mapsdk.map.OnWSIMapViewReadyCallback;
import com.belronor.mapsdk.map.WSIMap;
import com.belronor.mapsdk.map.WSIMapCalloutDetailProvider;
import com.belronor.mapsdk.map.WSIMapCalloutInfoList;
import com.belronor.mapsdk.map.WSIMapDelegate;
import com.belronor.mapsdk.map.WSIMapGeoOverlay;
import com.belronor.mapsdk.map.WSIMapRasterLayer;
import com.belronor.mapsdk.map.WSIMapRasterLayerDataDisplayMode;
import com.belronor.mapsdk.map.WSIMapRasterLayerTimeDisplayMode;
import com.belronor.mapsdk.map.WSIMapSelectMode;
import com.belronor.mapsdk.map.WSIMapType;
import com.belronor.mapsdk.map.WSIMapView;
import com.belronor.mapsdk.map.WSIMapViewDelegate;
import com.belronor.mapsdk.map.WSIRasterLayerLoopTimes;
import com.belronor.mapsdk.markers.WSIMarkerViewOptions;
import com.belronor.mapsdk.utils.DrawUtils;
import com.belronor.mapsdk.utils.WCameraPosition;
import com.belronor.mapsdk.utils.WLatLng;

import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is its own map delegate, map-view delegate, loop seek bar listener, ready callback,
 * callout detail listener and layer-list listener, so every one of these callbacks lands here and
 * works on the fields declared below.
 */
public class FDMapFragment extends Fragment implements WSIMapDelegate,
        WSIMapViewDelegate, SeekBar.OnSeekBarChangeListener,
        OnWSIMapViewReadyCallback, WSIMapCalloutDetailProvider.ChangeListener,
        RadarLayerAdapter.OnRadarLayerChangedListener {
    /**
     * Tag the transparency dialog is shown under, so showDialog can find an earlier copy with the
     * same tag and dismiss it first.
     */
    private static final String TRANSPARENCY_TAG = "transparency";
    /**
     * Last camera target captured by saveMapViewState. It is static so a new instance of this
     * fragment can move its camera back there in restoreMapViewState. It stays null until a save
     * runs while the layer button is visible.
     */
    private static WLatLng LAST_POS = null;
    /**
     * Zoom paired with LAST_POS, shared by all instances. It starts at 10.5, and
     * restoreMapViewState only takes the reset path to START_POS when this value is at least 10.5.
     */
    public static double MAP_ZOOM = 10.5f;
    private static final int NO_RES_ID = -1;

    // UI components
    private WSIMapView mMapView;
    /**
     * Holds the legend image. showActiveLegend and updateLegend show or hide it.
     */
    private LinearLayout legendLayout;
    private RelativeLayout mapLoopLayout;
    private TextView currentLayerText = null;
    private TextView currentLayerTime = null;
    private ImageView currentLayerLegend = null;
    private TextView statusText = null;
    /**
     * Container that geo callout views and the temporary info text are added to and removed from.
     * onDestroyView sets it to null.
     */
    private FrameLayout calloutHolder = null;
    /**
     * Temporary text view made by showInfoDialog. It is removed after two seconds, or sooner when
     * the camera moves.
     */
    private TextView infoDlg = null;

    /**
     * The checked states of the past and future toggles are saved as PREF_TIME_PAST and
     * PREF_TIME_FUTURE. A touch listener on the past toggle stops it from being unchecked while
     * future is off.
     */
    private ToggleButton loopPastTb;
    private ToggleButton loopFutureTb;
    private ProgressBar mMapProgress;
    /**
     * Loop seek bar used as a 0–100 percentage. onProgressChanged turns a percentage into a frame
     * index, and setFrameLoopBar turns a frame index back into a percentage.
     */
    private SeekBar mapLoopBar;
    /**
     * Play toggle. A change in its checked state calls startLooping, and
     * onActiveRasterLayerDataDisplayModeChanged copies the map's data mode back into it.
     */
    private CompoundButton loopPlayTb;
    /**
     * Opens the layer list. Its visibility also decides whether camera and layer state is saved:
     * setInitialCords hides it for layers with a fixed zoom, so those fixed views never become
     * LAST_POS.
     */
    private FloatingActionButton floatingActionButton;
    private TextView header;

    /**
     * No-argument constructor used when the fragment framework recreates the fragment. radarlayer
     * stays null until setRadarLayer or changeLayerAndOverlay sets it.
     */
    public FDMapFragment() {
    }

    /**
     * Stores the layer to show and builds START_POS from the application's currently selected
     * coordinates. START_POS is static, so every instance sees the value set most recently.
     */
    public FDMapFragment(RADARLAYER radarlayer) {
        this.radarlayer = radarlayer;
        WeatherAppApplication app = WeatherAppApplication.getInstance();
        START_POS = new WLatLng(app.getmCurrentSetectedLat(), app.getmCurrentSetectedLon());
    }

    /**
     * Frame count from the last onActiveRasterLayerTilesFrameChanged. onProgressChanged needs it
     * to turn a seek bar percentage into a frame index.
     */
    private int mFrameCount;

    /**
     * These two flags are saved and restored as PREF_TIME_VISIBLE and PREF_LEGEND_VISIBLE, with
     * true as the default when nothing is stored.
     */
    private boolean isLayerTimeShown = true;
    private boolean isLayerLegendShown = true;

    /**
     * Set to true on a layer change and cleared by the first loop-times callback after it, so the
     * frame jumps to the current time exactly once when the new loop window is known.
     */
    private boolean newLayer = true;

    private String TAG = "FDMapFragment";
    /**
     * Stored in onAttach. Every later method that needs preferences, resources or system services
     * uses it.
     */
    private Context context;
    private WeatherAppApplication weatherAppApplication;
    /**
     * Latest loop window reported by the map. It is cleared when the time display mode actually
     * changes.
     */
    private WSIRasterLayerLoopTimes loopTimes;
    /**
     * Map type resolved in onAttach from the saved "map_type" index. It is null when the name at
     * that index matches none of the cases in getWSIMapType.
     */
    private WSIMapType wsiMapType;
    private RADARLAYER radarlayer;

    /**
     * Preference keys written by saveMapViewState and read by restoreMapViewState in the private
     * file opened in onCreateView.
     */
    private static final String PREF_CAMERA_LAT = "cameraLat";
    private static final String PREF_CAMERA_LNG = "cameraLng";
    private static final String PREF_CAMERA_ZOOM = "cameraZoom";
    private static final String PREF_MAP_TYPE = "mapType";
    private static final String PREF_RASTER_LAYER_ID = "rasterLayer";
    private static final String PREF_OVERLAYS_ON = "overlaysOn";
    private static final String PREF_LEGEND_VISIBLE = "legend_visible";
    private static final String PREF_TIME_VISIBLE = "time_visible";
    private static final String PREF_TIME_FUTURE = "time_future";
    private static final String PREF_TIME_PAST = "time_past";
    private SharedPreferences pref;
    /**
     * Title of the position marker that initWSIMap places at START_POS.
     */
    private static final String START_NAME = "Andover MA";
    /**
     * Position used for the marker, the lightning location and the camera reset. The constructor
     * and onCreateView refresh it from the application's selected coordinates.
     */
    private static WLatLng START_POS;
    /**
     * Bottom dialog listing the layers. It is kept so that a second tap on the button closes it
     * instead of opening another.
     */
    private DialogPlus dialogPlus;
    private TimeZone timeZone;
    /**
     * List and provider from the latest onOpenGeoCalloutView. detailsUpdated rebuilds the callout
     * from the same list and timeZone once the details arrive.
     */
    private WSIMapCalloutInfoList calloutInfoList;
    private WSIMapCalloutDetailProvider detailProvider;

    /**
     * Keeps the context, colours the status bar and resolves the map type before any view exists.
     * The saved "map_type" int is used directly as an index into WeatherAppConstants.mapTypeArray,
     * so a stored value outside that array throws here.
     */
    @Override
    public void onAttach(@NonNull Context context1) {
        super.onAttach(context1);
        this.context = context1;
        Window window = Objects.requireNonNull(requireActivity().getWindow());
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.nav_bar_bg_color));
        weatherAppApplication = WeatherAppApplication.getInstance();
        wsiMapType = getWSIMapType(WeatherAppConstants.mapTypeArray[new SharedPrefUtils(context).getInt("map_type")]);
    }

    /**
     * Maps a map-type display name to an SDK map type. Any other string gives null, and that null
     * is later passed on to setMapType unchanged.
     */
    private WSIMapType getWSIMapType(String key) {
        switch (key) {
            case "Satellite (Dark)":
                return WSIMapType.SATELLITE_DARK;
            case "Satellite":
                return WSIMapType.SATELLITE_LIGHT;
            case "Simple":
                return WSIMapType.LIGHT;
            case "Simple (Dark)":
                return WSIMapType.DARK;
            default:
                return null;
        }
    }

    /**
     * Refreshes START_POS and the status bar colour, sets up the SDK, opens the same preference
     * file the home radar map uses, and inflates the layout. Map and UI setup run inside one try
     * block.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        WeatherAppApplication app = WeatherAppApplication.getInstance();
        START_POS = new WLatLng(app.getmCurrentSetectedLat(), app.getmCurrentSetectedLon());
        Window window = Objects.requireNonNull(requireActivity().getWindow());
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.nav_bar_bg_color));

        // The API key and initBeforeCreate are both set before the layout holding the map view is
        // inflated.
        // The same file the home radar map (RecyclerMapView) restores the layer and overlays from.
        pref = context.getSharedPreferences(context.getPackageName() + "b", Context.MODE_PRIVATE);
        WSIMapView.setApiKey(context, context.getString(R.string.twc_sdk_api_key_1));
        WSIMapView.initBeforeCreate(context);

        View fragView = inflater.inflate(R.layout.fragment_map_2, container, false);
        // A view inflated with attachToRoot false normally has no parent. This check detaches it
        // if it does have one, so the framework can attach the returned view.
        if (fragView.getParent() != null) {
            ((ViewGroup) fragView.getParent()).removeView(fragView);
        }
        // If initWSIMapView throws, initUI and the state restore are skipped as well. Fields such
        // as loopPastTb and header then stay null until syncUI looks the views up again.
        try {
            initWSIMapView(savedInstanceState, fragView);
            initUI(fragView);
            onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
            // setup failures leave the bare layout
        }
        return fragView;
    }

    /**
     * Logs the stack trace through DLog and adds a large text view with the exception message to
     * the view with id map_fragment_geo_callout_holder, over a recoloured fragment background.
     */
    private void showExceptionInDialog(Exception ex, View fragView) {
        String stackTrace = Log.getStackTraceString(ex);
        DLog.e.tagMsg("UncaughtException", ex.getLocalizedMessage(), stackTrace);
        fragView.setBackgroundColor(0xff606060);
        ViewGroup vg = Ui.viewById(fragView, R.id.map_fragment_geo_callout_holder);
        TextView tv = new TextView(context);
        tv.setText(ex.getLocalizedMessage() + "\n\nPress to exit app.");
        tv.setTextSize(30);
        tv.setTextColor(0xffff0000);
        tv.setBackgroundResource(R.drawable.geo_callout_content_background);
        vg.addView(tv);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }


    /**
     * Registers with the global EventBus and with the map's own bus, then reapplies saved state
     * and refreshes the UI. onStop undoes both registrations, so each start is paired with one
     * stop.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        if (mMapView != null) {
            mMapView.onStart();
            // initWSIMapView already registers on the map's bus when the view is created. This
            // check stops the first onStart from registering the same subscriber a second time.
            if (!mMapView.getWSIMap().getEventBus().isRegistered(this)) {
                mMapView.getWSIMap().getEventBus().register(this);
            }
            restoreMapViewState();
            syncUI();
        }
    }

    /**
     * Resumes the map and loads a native ad into this fragment's view. Both are skipped when the
     * map view was never found.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
            final WeatherAdUtil weatherAdUtil = new WeatherAdUtil();
            weatherAdUtil.loadCustomNativeAds2(context, WeatherAdUtil.NATIVE_RADAR, getView());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    /**
     * Lets the map view write its own bundle state, then also persists the camera, layer and
     * toggles to preferences.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
        saveMapViewState();

    }

    /**
     * Saves state first, while the camera and layers can still be read. It then unregisters from
     * both buses, mirroring onStart, and stops the map view.
     */
    @Override
    public void onStop() {
        super.onStop();
        saveMapViewState();
        if (mMapView != null) {
            //unregister the event.
            mMapView.getWSIMap().getEventBus().unregister(this);
            mMapView.onStop();
        }
        EventBus.getDefault().unregister(this);
    }


    /**
     * Removes the delegate and callout presentation before destroying the map, so no further
     * callbacks reach this fragment. Any exception during teardown is swallowed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (mMapView != null) {
                mMapView.setDelegate(null);
                mMapView.setCalloutPresentation(null);
                mMapView.onDestroy();
                calloutHolder = null;
            }
            Log.e("FDRadar", "onDestroy called");
        } catch (Exception ex) {
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mMapView != null) {
            mMapView.onLowMemory();
        }
    }


    /**
     * Opens or closes the layer list. When no current layer is set, it only shows a short toast.
     */
    private void showLayerControls() {
        if (radarlayer != null)
            showRadarLayers();
        else {
            Toast.makeText(context, "No Radar Layer available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs setup only when the map reports that it is ready and the SDK key is authorized;
     * otherwise nothing is set up. The work is posted to the UI thread because it touches views.
     * initWSIMap restores saved state first, and changeLayerAndOverlay runs last, so the
     * radarlayer configuration replaces any restored layer and overlays.
     */
    @Override
    public void onMapReady(@NonNull final WSIMapView wsiMapView) {
        if (wsiMapView.isReady() && WSIMapView.isAuthorized()) {
            requireActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initWSIMap();
                    setupUIWidgets();
                    syncUI();
                    changeLayerAndOverlay(radarlayer);
                }
            });
        }
    }

    /**
     * Clears the map data cache once. The first call, while the flag is false, clears the cache
     * and sets the flag to true; later calls do nothing.
     */
    private void clearMapCache(final WSIMapView wsiMapView) {
        final SharedPrefUtils sharedPrefUtils = new SharedPrefUtils(context);
        boolean clearMapCache = sharedPrefUtils.getBoolean(WeatherAppConstants.CLEAR_MAP_CACHE);
        if (!clearMapCache) {
            wsiMapView.getDataManager().clear();
            sharedPrefUtils.putBoolean(WeatherAppConstants.CLEAR_MAP_CACHE, true);
        }
    }

    /**
     * Camera, map type, raster id and the names of the overlays that are turned on are saved only
     * when the map is ready and the layer button is visible. The visibility flags and toggle
     * states are saved every time. A missing toggle is stored as checked, so a null loopFutureTb
     * writes PREF_TIME_FUTURE as true. Any exception skips every write after the point where it is
     * thrown, including the toggle writes.
     */
    private void saveMapViewState() {
        try {
            if (mMapView != null && mMapView.isReady() && floatingActionButton.getVisibility() == View.VISIBLE) {
                LatLng cent = mMapView.getWSIMap().getCameraPosition().getTarget();
                double zoom = mMapView.getWSIMap().getCameraPosition().getZoom();
                // The zoom goes both into the static MAP_ZOOM, which restoreMapViewState reads,
                // and into the preference file as a float.
                MAP_ZOOM = mMapView.getWSIMap().getCameraPosition().getZoom();
                LAST_POS = new WLatLng(mMapView.getWSIMap().getCameraPosition().getTarget().getLatitude(), mMapView.getWSIMap().getCameraPosition().getTarget().getLongitude());
                // Stores an empty id when no layer is active. On restore, LayerUtil is then asked
                // to find a layer for that empty id.
                String rasterId = mMapView.getWSIMap().getActiveRasterLayer() != null ?
                        mMapView.getWSIMap().getActiveRasterLayer().getLayerIdentifier() : "";
                pref.edit().
                        putFloat(PREF_CAMERA_LAT, (float) cent.getLatitude()).
                        putFloat(PREF_CAMERA_LNG, (float) cent.getLongitude()).
                        putFloat(PREF_CAMERA_ZOOM, (float) zoom).
                        putString(PREF_MAP_TYPE, mMapView.getWSIMap().getMapType().name()).
                        putString(PREF_RASTER_LAYER_ID, rasterId).
                        apply();
                // Overlays are stored by name, which matches setActiveOverlayByName on restore.
                List<WSIMapGeoOverlay> allOverlays = mMapView.getWSIMap().getAllGeoOverlays();
                Set<String> etOverlayIds = new HashSet<>();
                for (WSIMapGeoOverlay wsiMapGeoOverlay : allOverlays) {
                    if (wsiMapGeoOverlay.isTurnedOn(mMapView)) {
                        etOverlayIds.add(wsiMapGeoOverlay.getName());
                    }
                }

                pref.edit().
                        putStringSet(PREF_OVERLAYS_ON, etOverlayIds).
                        apply();
            }
            pref.edit()
                    .putBoolean(PREF_TIME_VISIBLE, isLayerTimeShown)
                    .putBoolean(PREF_LEGEND_VISIBLE, isLayerLegendShown)
                    .putBoolean(PREF_TIME_FUTURE, loopFutureTb == null || loopFutureTb.isChecked())
                    .putBoolean(PREF_TIME_PAST, loopPastTb == null || loopPastTb.isChecked())
                    .apply();
        } catch (Exception ex) {
            Log.d(TAG, "saveMapViewState: Error while caching map state");
        }


    }


    /**
     * Camera: when the application has flagged a reset and MAP_ZOOM is at least 10.5, the camera
     * moves to START_POS at zoom 10.5 and the flag is cleared. Otherwise it moves to LAST_POS at
     * MAP_ZOOM if a position was saved; if not, the camera is left alone. For example, with the
     * reset flag set but MAP_ZOOM at 8, the LAST_POS branch is taken. The latitude and longitude
     * stored in preferences are not read here.
     */
    private void restoreMapViewState() {
        try {
            if (mMapView != null && mMapView.isReady()) {
                WSIMap wsiMap = mMapView.getWSIMap();
                if (weatherAppApplication.isMapReset() && MAP_ZOOM >= 10.5f) {
                    wsiMap.moveCamera(WCameraPosition.newLatLngZoom(START_POS, 10.5f));
                    weatherAppApplication.setMapReset(false);
                } else if (LAST_POS != null) {
                    wsiMap.moveCamera(WCameraPosition.newLatLngZoom(LAST_POS, MAP_ZOOM));
                }

                setMapViewType(getWSIMapType(WeatherAppConstants.mapTypeArray[new SharedPrefUtils(context).getInt("map_type")]));
                // A default layer is chosen first (the first available one, when none is active),
                // and then the saved raster id replaces it through LayerUtil.
                setDefaultRasterLayer();
                final String rasterLayerId = pref.getString(PREF_RASTER_LAYER_ID, "");
                LayerUtil.setActiveRasterLayer(context, mMapView, LayerUtil.findRasterLayer(mMapView, rasterLayerId));
                // Null when no overlays have ever been saved. Otherwise each saved name is
                // switched on again.
                final Set<String> emptySet = pref.getStringSet(PREF_OVERLAYS_ON, null);
                if (emptySet != null) {
                    for (final String overlayId : emptySet) {
                        LayerUtil.setActiveOverlayByName(context, mMapView, overlayId);
                    }
                }
            }
            // These lines run even when the map is not ready, and default to true when nothing is
            // stored.
            isLayerLegendShown = pref.getBoolean(PREF_LEGEND_VISIBLE, true);
            isLayerTimeShown = pref.getBoolean(PREF_TIME_VISIBLE, true);
            Ui.setCheckIf(loopFutureTb, pref.getBoolean(PREF_TIME_FUTURE, true));
            Ui.setCheckIf(loopPastTb, pref.getBoolean(PREF_TIME_PAST, true));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Without write permission this only requests it, with request code 0, so the user has to
     * trigger it again after granting. With permission, a non-null snapshot is handed to
     * ThumbnailSaverTask, and a null one shows an error toast.
     */
    private void makeMapThumbnail() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requireActivity().requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        } else {
            mMapView.snapshot(new OnWSIMapSnapshotReady() {
                @Override
                public void onSnapshotReady(Bitmap snapshot) {
                    if (snapshot != null) {
                        new ThumbnailSaverTask(context).execute(snapshot);
                    } else {
                        Toast.makeText(getActivity(), R.string.thumbnail_message_generate_error, Toast.LENGTH_LONG).show();
                    }
                }
            }, null);
        }
    }

    /**
     * Writes the snapshot as a JPEG into the shared image collection through a MediaStore insert,
     * then opens it with an ACTION_VIEW intent. The context is held through a WeakReference.
     */
    private static class ThumbnailSaverTask extends AsyncTask<Bitmap, Void, Uri> {
        final WeakReference<Context> contextRef;

        ThumbnailSaverTask(Context c) {
            contextRef = new WeakReference<>(c);
        }

        @Override
        protected void onPreExecute() {

        }

        protected Uri doInBackground(Bitmap... params) {
            Uri outUri = null;
            Bitmap bitmap = params[0];
            // A task cancelled before it starts work returns a null uri. In that case AsyncTask
            // calls onCancelled rather than onPostExecute.
            if (!isCancelled()) {
                try {
                    final ContentValues v = new ContentValues(1);
                    v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
                    // The insert returns the uri of the new image row. A null result means nothing
                    // is written, and onPostExecute reports the failure.
                    outUri = contextRef.get().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
                    if (outUri != null) {
                        final OutputStream os = contextRef.get().getContentResolver().openOutputStream(outUri);
                        if (os != null) {
                            // JPEG quality is 80 on the 0–100 scale used by Bitmap.compress.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
                            os.flush();
                            os.close();
                        }
                    }

                } catch (Exception ex) {
                    DLog.e.tagMsg(this, "Save bitmap to cache dir failed ", ex);
                }
            }
            return outUri;
        }

        @Override
        protected void onPostExecute(Uri outUri) {
            // On success, shows a toast with the uri and opens the image in a viewer. A null uri
            // logs the failure and shows it in a toast.
            if (outUri != null) {
                Toast.makeText(contextRef.get(), "Saved image to\n" + outUri, Toast.LENGTH_LONG).show();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(outUri, "image/jpeg");
                contextRef.get().startActivity(intent);
            } else {
                String msg = "Failed to make thumbnail";
                DLog.e.tagMsg(this, msg);
                Toast.makeText(contextRef.get(), msg, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onCancelled() {

        }

        @Override
        protected void onCancelled(Uri outUri) {

        }
    }

    /**
     * Passes the type straight to the map, including a null from getWSIMapType.
     */
    private void setMapViewType(final WSIMapType wsiMapType) {
        mMapView.getWSIMap().setMapType(wsiMapType);
    }

    /**
     * A layer that cannot show the future is forced into PAST mode, with the past toggle checked.
     * Each toggle is then enabled only if the layer supports that mode, and the title is taken
     * from LayerUtil. A null layer changes nothing.
     */
    private void setCurrentLayerTitle(final WSIMapRasterLayer wsiMapRasterLayer) {
        if (wsiMapRasterLayer != null) {
            if (!wsiMapRasterLayer.supportsTimeDisplayMode(WSIMapRasterLayerTimeDisplayMode.FUTURE)) {
                setActiveRasterLayerTimeDisplayMode(WSIMapRasterLayerTimeDisplayMode.PAST);
                Ui.setCheckIf(loopPastTb, true);
            }
            Ui.setEnableIf(loopPastTb, wsiMapRasterLayer.supportsTimeDisplayMode(WSIMapRasterLayerTimeDisplayMode.PAST));
            Ui.setEnableIf(loopFutureTb, wsiMapRasterLayer.supportsTimeDisplayMode(WSIMapRasterLayerTimeDisplayMode.FUTURE));

            final String title = LayerUtil.getLayerName(mMapView, wsiMapRasterLayer, true);
            currentLayerText.setText(title);
        }
    }

    /**
     * Asks the layer for its legend name in the current time display mode and resolves that name
     * as a drawable in this package. It returns 0 when there is no name, and getIdentifier also
     * gives 0 when no drawable has that name.
     */
    private int getLegend(final WSIMapRasterLayer wsiMapRasterLayer) {
        if (wsiMapRasterLayer != null && mMapView != null) {
            final String legendType = wsiMapRasterLayer.getLegendName(mMapView.getWSIMap().getActiveRasterLayerTimeDisplayMode(), true);
            if (!TextUtils.isEmpty(legendType)) {
                return getResources().getIdentifier(legendType, "drawable", context.getPackageName());
            }
        }
        return 0;
    }

    /**
     * Returns whether the legend ends up shown. A null layer returns hasView unchanged. The legend
     * is made visible only when hasView is true, the id is not -1 and legendLayout exists; in
     * every other case it is hidden and false is returned.
     */
    private boolean updateLegend(boolean hasView, final WSIMapRasterLayer wsiMapRasterLayer) {
        if (wsiMapRasterLayer == null) {
            return hasView;
        }

        int drawableId = getLegend(wsiMapRasterLayer);
        if (legendLayout != null) {
            if (hasView && drawableId != -1) {
                hasView = true;
                legendLayout.setVisibility(View.VISIBLE);
                currentLayerLegend.setImageResource(drawableId);
            } else {
                hasView = false;
                legendLayout.setVisibility(View.GONE);
            }
        } else {
            hasView = false;
        }
        return hasView;
    }

    /**
     * Takes the legend from the RADARLAYER model's legend name, not from the raster layer. A null
     * name hides both legend views, and a null model leaves them as they are.
     */
    private void showActiveLegend(RADARLAYER radarlayer) {
        if (radarlayer != null) {
            String legendName = radarlayer.getMap().getLegendName();
            if (legendName != null) {
                Log.d(TAG, "showActiveLegend: " + legendName);
                legendLayout.setVisibility(View.VISIBLE);
                currentLayerLegend.setVisibility(View.VISIBLE);
                currentLayerLegend.setBackgroundResource(getImageID(legendName));
            } else {
                legendLayout.setVisibility(View.GONE);
                currentLayerLegend.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only the part of the name before the first dot is looked up, and the lookup is
     * case-sensitive. For example, "legend_snow.png" becomes "legend_snow" and maps to
     * R.drawable.legend_snow. For an unknown name, get returns null, unboxing it to int throws,
     * and the catch falls back to legend_radar.
     */
    private int getImageID(String legend) {
        try {
            Map<String, Integer> legendMap = new HashMap<>();
            legendMap.put("legend_radar", R.drawable.legend_radar);
            legendMap.put("legend_snow", R.drawable.legend_snow);
            legendMap.put("legend_temperature", R.drawable.legend_temperature);
            legendMap.put("legend_roadWeather", R.drawable.legend_roadweather);
            legendMap.put("legend_windSpeed", R.drawable.legend_windspeed);
            legendMap.put("legend_traffic", R.drawable.legend_traffic);
            String[] nameList = legend.split(Pattern.quote("."));
            return legendMap.get(nameList[0]);
        } catch (Exception ex) {
            ex.printStackTrace();
            return R.drawable.legend_radar;
        }
    }

    /**
     * Throws when the layout has no map view, and onCreateView swallows that exception. The map
     * view's onCreate must run before getWSIMap is used, so it comes first. The custom radar
     * layers are registered here, before the map is ready, so they appear among the available
     * layers. Errors during this part are logged rather than thrown.
     */
    private void initWSIMapView(Bundle savedInstanceState, View rootView) {
        // map view
        mMapView = Ui.viewById(rootView, R.id.map_view);
        if (mMapView == null) {
            throw new IllegalStateException("initWSIMapView null WSIMapView");
        }
        mMapProgress = Ui.viewById(rootView, R.id.map_progress);

        // layer options
        floatingActionButton = Ui.viewById(rootView, R.id.floatingActionButton);
        // Each tap toggles the layer list open or closed.
        floatingActionButton.setOnClickListener(view -> {
            showLayerControls();
        });
        mMapProgress.setVisibility(View.GONE);

        try {
            mMapView.onCreate(savedInstanceState);
            mMapView.setDelegate(this);
            mMapView.setOnMapReadyCallback(this);
            setMapViewType(wsiMapType);
            // Register the custom raster layers
            LayerUtil.addRadars(mMapView);
            mMapView.getWSIMap().getEventBus().register(this);
        } catch (Exception e) {
            DLog.e.tagMsg(this, "Demo startup ", e);
        }
    }

    /**
     * Places the marker at START_POS, applies the map type, sets the lightning location to
     * START_POS and restores saved state. It then places the attribution and sets the looping
     * speed.
     */
    private void initWSIMap() {
        // Needs to call onCreate first so there's an instance of the WSIMap
        final WSIMap wsiMap = mMapView.getWSIMap();
        final Icon icon = DrawUtils.getMarkerIconFromDrawableSized(context, R.drawable.ic_maps_indicator_current_position_anim1, null);
        wsiMap.addMarker(new WSIMarkerViewOptions()
                .position(START_POS)
                .icon(icon)
                .title(START_NAME));

        setMapViewType(wsiMapType);
        WSIMapView.setLightningLocation(START_POS.getLatitude(), START_POS.getLongitude());

        // Restore the state of the map.
        restoreMapViewState();

        // Estimate attribution height
        final int controlSpaceHeight = Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics()));

        // place the attribution depending on screen orientation
        final int orientation = getResources().getConfiguration().orientation;
        // Portrait puts the attribution at the bottom left and landscape at the top right, both
        // with zero margins. Any other orientation value leaves the map's default placement.
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                wsiMap.setAttributionGravityMargins(
                        Gravity.BOTTOM | Gravity.LEFT,
                        0, 0, 0, 0);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                wsiMap.setAttributionGravityMargins(
                        Gravity.TOP | Gravity.RIGHT,
                        0, 0, 0, 0);
                break;
        }

        wsiMap.setDelegate(this);

        // standard looping speed
        mMapView.getWSIMapViewController().setRasterLayerFrameLoopingSpeed(
                TimeUnit.MINUTES.toMillis(5),
                TimeUnit.SECONDS.toMillis(8),
                TimeUnit.SECONDS.toMillis(2),
                TimeUnit.SECONDS.toMillis(2));
    }

    /**
     * Synchronize the Ui state with the map state.
     */
    private void syncUI() {
        // The default layer is set before the title reads the active layer. The views are looked
        // up again from getView(), which also attaches their listeners once more.
        setDefaultRasterLayer();
        getUiComponents(getView());
        updateTitle();
    }

    /**
     * Initialize the main Ui after the view is inflated
     */
    private void initUI(View rootView) {
        // Also turns on the options menu for this fragment.
        getUiComponents(rootView);
        setHasOptionsMenu(true);
    }

    /**
     * Finds every control by id and attaches its listeners. Calling this again replaces the
     * listeners with equivalent new ones rather than adding extra ones.
     */
    private void getUiComponents(View rootView) {
        legendLayout = Ui.viewById(rootView, R.id.legend_layout);
        mapLoopLayout = Ui.viewById(rootView, R.id.map_loop_layout);
        currentLayerTime = Ui.viewById(rootView, R.id.current_layer_time);
        currentLayerLegend = Ui.viewById(rootView, R.id.legend_image);
        currentLayerText = Ui.viewById(rootView, R.id.current_layer_name);
        statusText = Ui.viewById(rootView, R.id.status);
        calloutHolder = Ui.viewById(rootView, R.id.callout_content_container);
        loopPastTb = Ui.viewById(rootView, R.id.map_mode_past_tb);
        loopFutureTb = Ui.viewById(rootView, R.id.map_mode_future_tb);
        header = Ui.viewById(rootView, R.id.header_title);
        mapLoopBar = Ui.viewById(rootView, R.id.map_loop_bar);
        mapLoopBar.setOnSeekBarChangeListener(this);
        loopPlayTb = Ui.viewById(rootView, R.id.map_loop_play_tb);
        // startLooping calls setChecked only when the state differs, so a change coming from this
        // toggle does not feed back into it.
        loopPlayTb.setOnCheckedChangeListener((button, isChecked) -> startLooping(isChecked));
        // Returning true consumes the touch, so the toggle does not change. With future unchecked
        // and past checked the touch is swallowed, which keeps at least one of past and future on.
        loopPastTb.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean bReturn = false;
                if (!loopFutureTb.isChecked()) {
                    if (loopPastTb.isChecked()) {
                        // don't uncheck the loop past button
                        bReturn = true;
                    }
                }
                return bReturn;
            }
        });
        final View btnNow = Ui.viewById(rootView, R.id.map_mode_now_btn);
        btnNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps the layer to the frame nearest the current time.
                setFrameToNowTime();
            }
        });
    }

    /**
     * Refreshes the title and the past/future toggle availability for whichever layer is active.
     */
    private void setupUIWidgets() {
        final WSIMapRasterLayer activeRasterLayer = mMapView.getWSIMap().getActiveRasterLayer();
        setCurrentLayerTitle(activeRasterLayer);
    }

    /**
     * A non-empty status gets " Network not connected" appended when there is no connected active
     * network, and is logged. For example, "Loading..." while offline becomes "Loading... Network
     * not connected". An empty status skips the check and clears the text.
     */
    private void updateStatus(String status) {
        if (!TextUtils.isEmpty(status)) {

            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = null;
            if (cm != null) {
                ni = cm.getActiveNetworkInfo();
            }
            boolean isConnected = (ni != null && ni.isConnected());
            if (!isConnected) {
                status += " Network not connected";
            }
            // log status messages
            DLog.w.tagMsg(this, status);
        }
        if (statusText != null) {
            statusText.setText(status);
        }
    }

    /**
     * Delivered on the main thread. It only logs the touch position.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unused")
    public void onMapTouch(MapTouchEvent mapTouchEvent) {
        DLog.d.tagMsg(this, "onMapTouch at ", mapTouchEvent.getCenterScreen());
    }

    /**
     * Any camera move removes the temporary info text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unused")
    public void onCameraChanged(final CameraChangedEvent cameraChangedEvent) {

        removeInfoDialog();
    }


    /**
     * Has no thread mode set, so EventBus delivers it on the posting thread. It only logs.
     */
    @Subscribe
    @SuppressWarnings("unused")
    public void onMapLongTouch(final MapLongTouchEvent mapLongTouchEvent) {
        DLog.d.tagMsg(this, "onMapLongTouch");
    }

    /**
     * Replaces any existing info text. A new one is added, centred, only when the map is visible
     * and the holder is empty, so it never covers a callout. It removes itself after 2000 ms.
     */
    private void showInfoDialog() {
        removeInfoDialog();
        if (mMapView == null || mMapView.getVisibility() != View.VISIBLE) {
            return;
        }
        if (calloutHolder != null && calloutHolder.getChildCount() == 0) {
            infoDlg = new TextView(context);
            infoDlg.setTextSize(30f);
            infoDlg.setTextColor(Color.WHITE);
            infoDlg.setBackgroundResource(R.drawable.geo_callout_content_background);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            calloutHolder.addView(infoDlg, params);
            infoDlg.postDelayed(new Runnable() {
                @Override
                public void run() {
                    calloutHolder.removeView(infoDlg);
                    infoDlg = null;
                }
            }, 2000);
        }
    }

    /**
     * Only a view that is still attached is removed and forgotten. An info text with no parent
     * keeps its reference.
     */
    private void removeInfoDialog() {
        if (infoDlg != null && infoDlg.getParent() != null) {
            ((ViewGroup) infoDlg.getParent()).removeView(infoDlg);
            infoDlg = null;
        }
    }

    /**
     * Both flags give PAST_FUTURE and past alone gives PAST. Any other combination, including both
     * false, gives FUTURE.
     */
    private void setPastFutureMode(boolean isPast, boolean isFuture) {
        final WSIMapRasterLayerTimeDisplayMode presentationMode;
        if (isPast && isFuture) {
            presentationMode = WSIMapRasterLayerTimeDisplayMode.PAST_FUTURE;
        } else if (isPast) {
            // just past
            presentationMode = WSIMapRasterLayerTimeDisplayMode.PAST;
        } else {
            // just future
            presentationMode = WSIMapRasterLayerTimeDisplayMode.FUTURE;
        }
        setActiveRasterLayerTimeDisplayMode(presentationMode);
    }

    /**
     * Touching the seek bar stops looping, so dragging selects frames directly.
     */
    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
        startLooping(false);
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {

    }

    private void updateLoopBarThumb() {
    }

    /**
     * While not looping, the percentage becomes a frame index as round(progress × (frames − 1) /
     * 100). For example, 10 frames at progress 50 gives round(4.5) = 5. Programmatic setProgress
     * calls from setFrameLoopBar also arrive here.
     */
    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean isFromUser) {
        // seekBar slider has changed
        if (!isPlaying()) {
            final int n = Math.round(seekBar.getProgress() * (mFrameCount - 1) / 100.0f);
            mMapView.getWSIMap().setActiveRasterLayerTilesFrame(n);
        }
        updateLoopBarThumb();
    }

    /**
     * Dismisses any earlier dialog under the same tag, which must therefore be a DialogFragment.
     * It then adds the new one to the back stack, shows it, and runs pending transactions so it is
     * added at once.
     */
    private void showDialog(String tag, DialogFragment dialogFragment) {
        final FragmentManager fragmentManager = requireFragmentManager();
        final FragmentTransaction ft = fragmentManager.beginTransaction();

        final Fragment prevInstance = getFragmentManager().findFragmentByTag(tag);
        if (prevInstance != null) {
            final DialogFragment prevDf = (DialogFragment) prevInstance;
            prevDf.dismiss();
        }
        ft.addToBackStack(null);
        dialogFragment.show(ft, tag);
        getFragmentManager().executePendingTransactions();
    }

    /**
     * The dialog is given the map view and the layer that is active at the moment it opens.
     */
    private void showLayerTransparencyDialog() {
        final TransparencyDialogFragment transparencyDlg = new TransparencyDialogFragment();
        transparencyDlg.setRequiredComponents(mMapView, mMapView.getWSIMap().getActiveRasterLayer());
        showDialog(TRANSPARENCY_TAG, transparencyDlg);
    }

    /**
     * Acts only when the map is ready and no layer is active. It then picks the first available
     * layer, or passes null to LayerUtil when none are available.
     */
    private void setDefaultRasterLayer() {
        if (mMapView.isReady()) {
            final WSIMap wsiMap = mMapView.getWSIMap();
            WSIMapRasterLayer rasterLayer = wsiMap.getActiveRasterLayer();
            if (rasterLayer == null) {
                final List<WSIMapRasterLayer> availableRasterLayers = wsiMap.getAvailableRasterLayers();
                if (!availableRasterLayers.isEmpty()) {
                    rasterLayer = availableRasterLayers.get(0);
                }
                LayerUtil.setActiveRasterLayer(getContext(), mMapView, rasterLayer);
            }
        }
    }

    private void updateTitle() {
        if (mMapView.isReady()) {
            final WSIMap wsiMap = mMapView.getWSIMap();
            final WSIMapRasterLayer rasterLayer = wsiMap.getActiveRasterLayer();
            if (rasterLayer != null) {
                setCurrentLayerTitle(rasterLayer);
            }
        }
    }

    /**
     * Selects the frame whose time is nearest to the current system time.
     */
    private void setFrameToNowTime() {
        if (mMapView != null) {
            mMapView.getWSIMap().setActiveRasterLayerTilesTime(System.currentTimeMillis(),
                    WSIMapSelectMode.NEAREST);
        }
    }

    /**
     * Does nothing when the map is not ready or is already in the requested mode. Only an actual
     * change clears loopTimes.
     */
    private void setActiveRasterLayerTimeDisplayMode(WSIMapRasterLayerTimeDisplayMode displayMode) {
        if (mMapView.isReady()) {
            if (!mMapView.getWSIMap().getActiveRasterLayerTimeDisplayMode().equals(displayMode)) {
                loopTimes = null; // loop times belong to the previous mode
                mMapView.getWSIMap().setActiveRasterLayerTimeDisplayMode(displayMode);
            }
        }
    }

    /**
     * On Wi-Fi the frame limit for looping is 0, otherwise 20. The time limits come from LayerUtil
     * for the layer's title, and the data mode becomes LOOPING or STATIC. radarlayer must be set.
     * The play toggle is changed only when it differs, so a call that started from the toggle does
     * not run again.
     */
    private void startLooping(boolean loop) {
        if (mMapView.isReady()) {
            final WSIMap wsiMap = mMapView.getWSIMap();
            if (LayerUtil.isWifi(context)) {
                wsiMap.setFrameLimitForLooping(0);
            } else {
                wsiMap.setFrameLimitForLooping(20);
            }
            long[] limit = LayerUtil.getLoopingLimit(radarlayer.getTitle());
            wsiMap.setTimeLimitsForLooping(limit[0], limit[1]);
            wsiMap.setActiveRasterLayerDataDisplayMode(loop ? WSIMapRasterLayerDataDisplayMode.LOOPING : WSIMapRasterLayerDataDisplayMode.STATIC);
        }
        if (loopPlayTb != null && loopPlayTb.isChecked() != loop) {
            loopPlayTb.setChecked(loop);
        }
    }

    /**
     * True only while the map's data display mode is LOOPING.
     */
    private boolean isPlaying() {
        return mMapView.getWSIMap().getActiveRasterLayerDataDisplayMode() == WSIMapRasterLayerDataDisplayMode.LOOPING;
    }

    /**
     * Maps a frame to a percentage with integer division as 100 × index / (frames − 1). For
     * example, frame 3 of 10 gives 300 / 9 = 33. With one frame or none, progress is 0, which
     * avoids dividing by zero.
     */
    private void setFrameLoopBar(int frameIndex, int frameCount) {
        mFrameCount = frameCount;
        if (mapLoopBar != null) {
            if (frameCount > 1) {
                mapLoopBar.setProgress((100 * frameIndex) / (frameCount - 1));
            } else {
                mapLoopBar.setProgress(0);
            }
        }
    }

    @Override
    public void onTimeChanged(String s, long l) {

    }

    /**
     * Dialog with a seek bar for the transparency of one layer. setRequiredComponents must be
     * called before it is shown, because onCreateDialog reads the map view and layer; both are
     * cleared in onDestroyView. The screen orientation is locked while the dialog is built, and
     * the close button hands orientation back to the user.
     */
    public static class TransparencyDialogFragment extends DialogFragment {
        private SeekBar mLayerTransparencySetter;
        private WSIMapView mWsiMapView;
        private WSIMapRasterLayer mRasterLayer;

        private void setRequiredComponents(final WSIMapView mapView, final WSIMapRasterLayer rasterLayer) {
            mWsiMapView = mapView;
            mRasterLayer = rasterLayer;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            mLayerTransparencySetter = null;
            mWsiMapView = null;
            mRasterLayer = null;
        }

        /**
         * Throws IllegalStateException instead of returning a null activity.
         */
        private FragmentActivity getSafeActivity() {
            if (getActivity() == null) {
                throw new IllegalStateException("Null activity");
            }
            return getActivity();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getSafeActivity());
            // Get the layout inflater
            LayoutInflater inflater = getSafeActivity().getLayoutInflater();
            // The map view is passed only as the parent for layout params; the inflated view is
            // not attached to it.
            final View root = inflater.inflate(R.layout.transparency_settings_dialog, mWsiMapView, false);
            builder.setTitle(R.string.layer_transparency_dialog_title);
            final TextView transparencyValueText = Ui.viewById(root, R.id.current_layer_transparency_value);
            // The label starts at 0%. Setting the progress below updates it through
            // onProgressChanged whenever the stored transparency is not 0.
            transparencyValueText.setText(String.format(Locale.US, "%d%%", 0));

            // Set up the controls on the settings panel
            mLayerTransparencySetter = Ui.viewById(root, R.id.current_layer_transparency_setter);
            mLayerTransparencySetter.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                // Last value the slider reported, -1 until the first change.
                private int transparency = -1;

                @Override
                public void onProgressChanged(final SeekBar seekBar, final int i, final boolean isFromUser) {
                    transparency = i;
                    transparencyValueText.setText(String.format(Locale.US, "%d%%", transparency));
                }

                @Override
                public void onStartTrackingTouch(final SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(final SeekBar seekBar) {
                    // Applies the value only when the drag ends and only when it differs from the
                    // map's current transparency, rather than on every step of the drag.
                    if (mWsiMapView.getWSIMap().getActiveRasterLayerTransparency(mRasterLayer) != transparency) {
                        mWsiMapView.getWSIMap().setActiveRasterLayerTransparency(mRasterLayer, transparency);
                    }
                }
            });
            mLayerTransparencySetter.setProgress(mWsiMapView.getWSIMap().getActiveRasterLayerTransparency(mRasterLayer));
            Button closeLayerTransparencyDialog = Ui.viewById(root, R.id.close_layer_transparency_dialog_btn);
            closeLayerTransparencyDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // give the orientation back to the user
                    getSafeActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                    dismiss();
                }
            });
            builder.setView(root);
            // keep the current orientation while the dialog is shown
            getSafeActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            return builder.create();
        }
    }

    @Override
    public void onActiveRasterLayerTilesFrameChanged(int frame, int frameCount, long startTime, long frameTime, WSIRasterLayerLoopTimes loopTimes) {
        // With a start time of 0 the label shows the undefined string. Otherwise it formats
        // frameTime, or startTime when frameTime is 0, as "h:mm a" in the US locale, so 14:05
        // shows as "2:05 PM".
        final SimpleDateFormat format = new SimpleDateFormat("h:mm a", Locale.US);
        currentLayerTime.setText(startTime == 0 ? getString(R.string.current_layer_time_undefined) : format.format(new Date(frameTime != 0 ? frameTime : startTime)));
        setFrameLoopBar(frame, frameCount);
        if (mapLoopBar != null && loopTimes != null) {
            // mark the current time on the seekbar
            final double duration = loopTimes.endMilli - loopTimes.startMilli;
            final int max = mapLoopBar.getMax();
            final int secondaryProgress = (int) ((max * (System.currentTimeMillis() - loopTimes.startMilli)) / duration);
            mapLoopBar.setSecondaryProgress(secondaryProgress);
            updateLoopBarThumb();
        }
        // Overlay visibility is refreshed for every frame change.
        mMapView.getWSIMap().updateMapOverlaysVisibility(mMapView);
    }

    @Override
    public void onActiveRasterLayerDataDisplayModeChanged(WSIMapRasterLayerDataDisplayMode displayMode) {
        // Keeps the play toggle in step with the map's data mode, then refreshes overlay
        // visibility.
        Ui.setCheckIf(loopPlayTb, displayMode == WSIMapRasterLayerDataDisplayMode.LOOPING);
        mMapView.getWSIMap().updateMapOverlaysVisibility(mMapView);
    }

    @Override
    public void onActiveRasterLayerTimeDisplayModeChanged(WSIMapRasterLayerTimeDisplayMode displayMode) {
        // Acts only while the seek bar is visible, passing frame -1 to the map.
        if (Ui.isVisible(mapLoopBar)) {
            // Reset the display if currently set, because the loop times have changed
            mMapView.getWSIMap().setActiveRasterLayerTilesFrame(-1);
        }
    }

    @Override
    public void onActiveRasterLayerTilesUpdateFailed(String errorMessage) {
        // The map's error text goes through updateStatus, which adds a note when the network is
        // down.
        updateStatus(errorMessage);
    }

    @Override
    public void onActveRasterLayerLoopTimesChanged(WSIRasterLayerLoopTimes loopTimes) {
        // Stores the new loop window. The first window after a layer change also jumps to the
        // current time.
        this.loopTimes = loopTimes;

        if (newLayer) {
            setFrameToNowTime();
            newLayer = false;
        }

    }

    @Override
    public void onActiveRasterLayerChanged(WSIMapRasterLayer wsiMapRasterLayer) {
        // Jumps to the current time now and sets newLayer, so the loop-times callback that follows
        // jumps again once the new window is known. It then refreshes the title and toggles.
        setFrameToNowTime();
        newLayer = true;
        syncUI();
        setupUIWidgets();

    }

    @Override
    public void onGeoOverlayUpdated(@NonNull WSIMapGeoOverlay wsiMapGeoOverlay) {
        // A successful overlay update clears the status text.
        updateStatus("");
    }

    @Override
    public void onGeoOverlayUpdateFailed(@NonNull WSIMapGeoOverlay wsiMapGeoOverlay) {
        updateStatus("Failed to load overlay(s)");
    }

    @Override
    public void onDataStartLoading() {
        // Shows the spinner with a "Loading..." status. onDataCompleted and onDataFailed hide the
        // spinner again.
        mMapProgress.setVisibility(View.VISIBLE);
        updateStatus("Loading...");
    }

    @Override
    public void onDataCompleted() {
        mMapProgress.setVisibility(View.GONE);
        updateStatus("");
    }

    @Override
    public void onDataFailed(String errorMessage) {
        mMapProgress.setVisibility(View.GONE);
        updateStatus("Failed to load " + errorMessage);
    }

    @Override
    public void onDismissGeoCalloutView(View view, @Nullable Object o) {
        // Removes everything in the holder, including any info text.
        if (calloutHolder != null) {
            calloutHolder.removeAllViews();
        }
    }

    @Nullable
    @Override
    public View onOpenGeoCalloutView(WSIMapView wsiMapView, @Nullable final WSIMapCalloutInfoList wsiMapCalloutInfoList, @Nullable Object o) {
        // A null or empty list logs a warning and returns null. Otherwise any earlier detail fetch
        // is cancelled and a new one is started with this fragment as listener. The callout is
        // built with the default time zone and placed in calloutHolder when it has content, rather
        // than being handed back.
        mMapProgress.setVisibility(View.GONE);
        if (wsiMapCalloutInfoList == null || wsiMapCalloutInfoList.isEmpty()) {
            DLog.w.tagMsg(this, "No callout info");
            return null;
        }

        WSIMapGeoCalloutView tempCalloutView = null;
        if (calloutHolder != null) {
            calloutInfoList = wsiMapCalloutInfoList;
            if (detailProvider != null) {
                detailProvider.cancel();
            }
            detailProvider = new WSIMapCalloutDetailProvider();
            detailProvider.fetchDetailsFor(wsiMapCalloutInfoList, this);
            timeZone = TimeZone.getDefault();
            calloutView = new WSIMapGeoCalloutView(mMapView, wsiMapCalloutInfoList, timeZone);
            if (calloutView.getChildCount() != 0) {
                if (calloutHolder != null) {
                    calloutHolder.addView(calloutView);
                    calloutView = null;
                }
                tempCalloutView = calloutView;
            }
        }

        return tempCalloutView;
    }

    @Override
    public void detailsUpdated() {
        // Rebuilds the callout from the stored list and time zone once the details arrive. The
        // view swap is posted to the holder's queue so it runs on the holder's thread. Exceptions
        // are printed.
        try {
            final WSIMapGeoCalloutView detailCalloutView = new WSIMapGeoCalloutView(mMapView, calloutInfoList, timeZone);
            if (detailCalloutView.getChildCount() != 0) {
                if (calloutHolder != null) {
                    calloutView = detailCalloutView;
                    calloutHolder.post(new Runnable() {
                        @Override
                        public void run() {
                            calloutHolder.removeAllViews();
                            calloutHolder.addView(detailCalloutView);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Latest callout view built by onOpenGeoCalloutView or detailsUpdated.
     */
    private WSIMapGeoCalloutView calloutView;

    public void setCurrentMapLocation(Location location, boolean isLocation) {

    }

    public void setMapLocation() {
    }

    public void turnOnLocationMarker() {

    }


    public void setMapConfiguration(RADARLAYER radarlayer, boolean fromActivity) {
        // Only sets the header to the layer title.
        header.setText(radarlayer.getTitle());
    }

    private WSIMapRasterLayer convertLayerNameToWSIRasterLayer(String name) {
        // Matches layer names case-insensitively and returns the first match, or null when none
        // matches.
        for (WSIMapRasterLayer layers : mMapView.getWSIMap().getAvailableRasterLayers()) {
            if (layers.getName().equalsIgnoreCase(name))
                return layers;
        }
        return null;
    }

    public void changeLayerAndOverlay(RADARLAYER radarlayer1) {
        // Titles containing "Default" are cut to their first word, so "Radar Default" shows as
        // "Radar". The reset runs first so the previous layer's overlays and looping are cleared.
        // The layer, overlays, legend, time modes and camera are then applied in that order.
        radarlayer = radarlayer1;
        String title = radarlayer.getTitle();
        String str = title;
        if (title.contains("Default")) {
            str = title.substring(0, title.indexOf(" "));
        }
        header.setText(str);
        currentLayerTime.setText("Loading...");
        ResetMapConfiguration();
        setActiveLayers(radarlayer);
        setActiveOverlays(radarlayer);
        showActiveLegend(radarlayer);
        setLoopingAndPastFutureMOde(radarlayer);
        setInitialCords(radarlayer);
    }

    /**
     * A layer with a zoom moves the camera to its initial coordinates at that zoom and hides the
     * layer button, which also stops saveMapViewState from saving that camera. A layer with no
     * zoom shows the button and leaves the camera where it is. The zoom goes through
     * String.valueOf and parseDouble, so 6 becomes 6.0.
     */
    private void setInitialCords(RADARLAYER radarlayer) {
        com.belnotra.weather.app.model.layers.Map map1 = radarlayer.getMap();
        Zoom zoom = map1.getZoom();
        floatingActionButton.setVisibility(zoom != null ? View.INVISIBLE : View.VISIBLE);
        if (zoom != null) {
            String zoomLevel = String.valueOf(zoom.getZoomLevel());
            if (!zoomLevel.equalsIgnoreCase("")) {
                WLatLng wLatLng = new WLatLng(map1.getInitialCoords().getLat(), map1.getInitialCoords().getLon());
                mMapView.getWSIMap().moveCamera(WCameraPosition.newLatLngZoom(wLatLng, Double.parseDouble(zoomLevel)));
            }
        }
    }

    /**
     * A future layer stops looping, switches to FUTURE mode, shows the loop controls, applies its
     * time limits and switches to LOOPING. Any other layer shows the loop controls only when it
     * loops and its limits are not both 0. It then picks PAST_FUTURE for titles starting with
     * "Precipitation" and PAST otherwise, and runs LOOPING or STATIC according to its loop flag.
     * For example, a looping "Precipitation" layer with non-zero limits ends up with visible
     * controls, PAST_FUTURE and LOOPING.
     */
    private void setLoopingAndPastFutureMOde(RADARLAYER radarlayer) {
        com.belnotra.weather.app.model.layers.Map map = radarlayer.getMap();
        boolean isLoop = map.getLoop();
        long[] limit = LayerUtil.getLoopingLimit(radarlayer.getTitle());

        boolean isFuture = map.getFutureLoop();

        if (isFuture) {
            startLooping(false);
            setPastFutureMode(false, isFuture);
            mapLoopLayout.setVisibility(View.VISIBLE);
            mMapView.getWSIMap().setTimeLimitsForLooping(limit[0], limit[1]);
            mMapView.getWSIMap().setActiveRasterLayerDataDisplayMode(WSIMapRasterLayerDataDisplayMode.LOOPING);

        } else {

            if (radarlayer.getMap().getLoop()) {
                startLooping(false);
                if (limit[0] == 0 && limit[1] == 0)
                    mapLoopLayout.setVisibility(View.GONE);
                else
                    mapLoopLayout.setVisibility(radarlayer.getMap().getLoop() ? View.VISIBLE : View.GONE);
            } else mapLoopLayout.setVisibility(View.GONE);

            // isFuture is false here, so this call selects FUTURE before the title check below
            // picks the final mode.
            setPastFutureMode(false, isFuture);

            if(radarlayer.getTitle().startsWith("Precipitation")){
                setPastFutureMode(true, true);
            } else {
                setPastFutureMode(true, false);
            }
            mMapView.getWSIMap().setTimeLimitsForLooping(limit[0], limit[1]);
            mMapView.getWSIMap().setActiveRasterLayerDataDisplayMode(isLoop ? WSIMapRasterLayerDataDisplayMode.LOOPING : WSIMapRasterLayerDataDisplayMode.STATIC);
        }
    }

    private void setActiveLayers(RADARLAYER radarlayer) {
        String layerId = radarlayer.getMap().getLayer();
        // A missing layer id falls back to "wsi_LayerRadar". The id is mapped to a layer name
        // through WeatherMappingConstant and matched case-insensitively. An unknown name gives a
        // null layer, which is passed on to LayerUtil and to the transparency call.
        if(layerId == null) layerId = "wsi_LayerRadar";
        WSIMapRasterLayer rasterLayer = convertLayerNameToWSIRasterLayer(WeatherMappingConstant.getWeatherConfigValue(layerId));
        LayerUtil.setActiveRasterLayer(context, mMapView, rasterLayer);
        setTransparencyOnMap(radarlayer, rasterLayer);
        Log.d(TAG, "changeLayerAndOverlay: drawing layer: " + rasterLayer);
    }

    private void setActiveOverlays(RADARLAYER radarlayers) {
        List<String> overlaysList = radarlayers.getMap().getOverlays();
        // Each overlay id is mapped to a name and switched on. A null or empty list switches
        // nothing on.
        if (overlaysList != null && overlaysList.size() > 0) {
            for (String overlayId : overlaysList) {
                overlayId = WeatherMappingConstant.getWeatherConfigValue(overlayId);
                LayerUtil.setActiveOverlayByName(context, mMapView, overlayId);
                Log.d(TAG, "changeLayerAndOverlay: drawing overlay: " + overlayId);
            }
        }
    }

    /**
     * Selects the layer named "None", which is null when no such layer exists, switches to STATIC
     * and turns off every overlay. Errors are only logged.
     */
    private void ResetMapConfiguration() {
        try {
            if (mMapView != null) {
                WSIMap wsiMap = mMapView.getWSIMap();
                WSIMapRasterLayer rasterLayer = convertLayerNameToWSIRasterLayer("None");
                wsiMap.setActiveRasterLayer(rasterLayer, mMapView);
                wsiMap.setActiveRasterLayerDataDisplayMode(WSIMapRasterLayerDataDisplayMode.STATIC);
                List<WSIMapGeoOverlay> flist = wsiMap.getAllGeoOverlays();
                for (WSIMapGeoOverlay wfl : flist) {
                    wfl.turnOffOverlay(mMapView);
                }
            }
        } catch (Exception ex) {
            Log.d(TAG, ex.toString());
        }
    }

    private void setTransparencyOnMap(RADARLAYER radarlayer, WSIMapRasterLayer rasterLayer) {
        if (radarlayer != null) {
            // Applies the model's transparency value to the given layer.
            int transparency = radarlayer.getMap().getTransparency();
            mMapView.getWSIMap().setActiveRasterLayerTransparency(rasterLayer, transparency);
        }
    }

    private void showRadarLayers() {
        // Toggles the list. The adapter is given the selected position from SharedResources and
        // this fragment as listener, so picking a layer calls onRadarLayerChanged. The dialog is
        // anchored at the bottom with side margins of 170.
        if (dialogPlus != null && dialogPlus.isShowing()) {
            dialogPlus.dismiss();
            dialogPlus = null;
        } else {
            final RadarLayerAdapter radarLayerAdapter = new RadarLayerAdapter(context, SharedResources.newInstance().getSelectedRadarPos(), this);
            dialogPlus = DialogPlus.newDialog(requireContext())
                    .setAdapter(radarLayerAdapter)
                    .setExpanded(false)
                    .setCancelable(true)
                    .setGravity(Gravity.BOTTOM)
                    .setMargin(170, 0, 170, 0)
                    .setOnItemClickListener(radarLayerAdapter)
                    .setOnClickListener(radarLayerAdapter)
                    .setHeader(R.layout.radar_list_header)
                    .create();
            dialogPlus.show();
        }
    }

    @Override
    public void onRadarLayerChanged(RADARLAYER selectedLayer) {
        // A selection reapplies the whole configuration of the chosen layer.
        changeLayerAndOverlay(selectedLayer);
    }

    public void setRadarLayer(RADARLAYER radarlayer) {
        // Only stores the layer. The map is not updated until changeLayerAndOverlay runs, either
        // directly or from the next onMapReady.
        this.radarlayer = radarlayer;
    }

    private void onRestoreInstanceState(Bundle bundle) {

    }
}
