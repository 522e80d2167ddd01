/*
 * Shows a satellite map with a button that asks for location permission, and then hands over to
 * MainActivity. onCreateView sets the map SDK key and initialises it before inflating, wires the
 * map's delegate and ready callback, and wires the button. When the map is ready, a marker is
 * placed at the default location at zoom 4. With permission granted, setLocationOnMap animates the
 * circle, marks the current location, animates the camera to zoom 10 and, 1200 ms after the move
 * finishes, calls moveOnToMainActivity. Denial, an empty result, no current location, a map that
 * is not ready, a parse failure or a cancelled camera move also call moveOnToMainActivity. That
 * method notifies the host, clears "FirstRun" and starts MainActivity. The host activity must
 * implement OnLocationFragmentInteractionListener, and map lifecycle calls are forwarded from the
 * fragment's own.
 */
package com.belnotra.weather.app.view.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.presenter.location.CustomLocationManager;
import com.belnotra.weather.app.util.DLog;
import com.belnotra.weather.app.util.Ui;
import com.belnotra.weather.app.view.activities.MainActivity;
import com.belnotra.weather.app.view.customViews.Circle;
import com.belnotra.weather.app.view.customViews.CircleAngleAnimation;
import com.weather.pangea.map.camera.CancelableCallback;
import com.weather.pangea.model.overlay.Icon;
import com.belronor.mapsdk.map.OnWSIMapViewReadyCallback;
import com.belronor.mapsdk.map.WSIMap;
import com.belronor.mapsdk.map.WSIMapCalloutInfoList;
import com.belronor.mapsdk.map.WSIMapType;
import com.belronor.mapsdk.map.WSIMapView;
import com.belronor.mapsdk.map.WSIMapViewDelegate;
import com.belronor.mapsdk.markers.WSIMarkerViewOptions;
import com.belronor.mapsdk.utils.DrawUtils;
import com.belronor.mapsdk.utils.WCameraPosition;
import com.belronor.mapsdk.utils.WLatLng;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Objects;

/**
 * The LocationFragment to allow users to enable location permission
 * Use the {@link LocationFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class LocationFragment extends Fragment implements WSIMapViewDelegate, OnWSIMapViewReadyCallback {

    /**
     * Set in onAttach and nulled in onDetach; moveOnToMainActivity does nothing while it is null.
     */
    LocationFragment.OnLocationFragmentInteractionListener mListener;
    private WSIMapView mMapView;
    /**
     * Created lazily by whichever of onMapReady or setLocationOnMap runs first.
     */
    private DecimalFormat df2;

    public LocationFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment LocationFragment.
     */
    public static LocationFragment newInstance() {
        LocationFragment fragment = new LocationFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        WSIMapView.setApiKey(getContext(), getContext().getString(R.string.twc_sdk_api_key_1));
        // Key setup and SDK init happen before inflate, which creates the map view that
        // initWSIMapView looks up.
        WSIMapView.initBeforeCreate(getContext());

        View view = inflater.inflate(R.layout.fragment_location, container, false);
        initWSIMapView(savedInstanceState, view);
        Button btnEnableLocation = view.findViewById(R.id.buttonEnableLocation);
        btnEnableLocation.setOnClickListener(view1 -> {
            // On Q only, background location is requested in the same prompt. When fine
            // location is already granted, the prompt is skipped.
            if (ActivityCompat.checkSelfPermission(Objects.requireNonNull(getContext()), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                    // Fragment.requestPermissions sends the answer to this fragment's
                    // onRequestPermissionsResult, which does not check the request code.
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION}, LocationFragment.PERMISSION_REQUEST_CODE);
                } else {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LocationFragment.PERMISSION_REQUEST_CODE);

                }
            } else {
                setLocationOnMap();
            }
        });
        // The circle starts empty; setLocationOnMap animates it to 360 degrees over 1200 ms.
        circle = view.findViewById(R.id.circle);
        circle.setAngle(0);

        return view;
    }

    /**
     * Fails fast with a RuntimeException if the host does not implement the listener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof LocationFragment.OnLocationFragmentInteractionListener) {
            mListener = (LocationFragment.OnLocationFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnLocationFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Returning null means no callout view is shown, and dismissing one does nothing.
     */
    @Override
    public View onOpenGeoCalloutView(WSIMapView wsiMapView, WSIMapCalloutInfoList wsiMapCalloutInfoList, Object o) {
        return null;
    }

    @Override
    public void onDismissGeoCalloutView(View view, Object o) {

    }

    /**
     * Setting a default Location to zoom to before searching to get the current location
     */
    @Override
    public void onMapReady(WSIMapView wsiMapView) {
        try {
            // Fixed symbols so the rounded text always parses back as a double
            df2 = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
            Location loc = CustomLocationManager.getInstance().getDefaultLocation();
            // Rounds each coordinate to at most two decimals by formatting and parsing it back.
            // For example, 40.71278 becomes "40.71" and then 40.71, and 12.5 stays "12.5" because
            // '#' drops trailing zeros.
            final WLatLng latLng = new WLatLng(Double.parseDouble(df2.format(loc.getLatitude())), Double.parseDouble(df2.format(loc.getLongitude())));
            // Skips the marker when the map is not ready or onDestroyView has already nulled
            // mMapView. runOnUiThread runs the map work on the main thread, immediately if already
            // on it.
            if (wsiMapView.isReady() && mMapView != null) {
                Objects.requireNonNull(this.getActivity()).runOnUiThread(() -> {
                    final WSIMap wsiMap = mMapView.getWSIMap();
                    Icon icon = DrawUtils.getMarkerIconFromDrawableSized(getContext(), R.drawable.ic_maps_indicator_current_position_anim1, null);
                    wsiMap.addMarker(new WSIMarkerViewOptions().position(latLng).icon(icon).title("Default"));
                    wsiMap.moveCamera(WCameraPosition.newLatLngZoom(latLng, 4));
                });

            }

        } catch (Exception e) {
            // Any failure, such as a null default location, is printed, and the map stays without
            // a marker or camera move.
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked. On Q it belongs to fine location, so background
        // location alone has no effect. An empty array, which arrives when the request is
        // interrupted, is treated like a denial.
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setLocationOnMap();
            } else {
                moveOnToMainActivity();
            }
        } else {
            moveOnToMainActivity();
        }
    }

    /**
     * With no current location it moves on at once. With a location but a null mMapView, nothing
     * else happens: no marker and no hand-over.
     */
    private void setLocationOnMap() {
        Location loc = CustomLocationManager.getInstance().getCurrentLocation();
        if (loc != null) {
            // The animation start is posted to a Handler on the calling thread, so it runs after
            // this method returns.
            new Handler().post(() -> {
                if (circle != null) {
                    CircleAngleAnimation animation = new CircleAngleAnimation(circle, 360);
                    animation.setDuration(1200);
                    circle.startAnimation(animation);
                }
            });
            if (mMapView != null) {
                final WSIMap wsiMap = mMapView.getWSIMap();
                // The map may not have reported ready yet
                if (df2 == null) {
                    df2 = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                }
                try {
                    // Uses the same two-decimal rounding as onMapReady.
                    final WLatLng latLng = new WLatLng(Double.parseDouble(df2.format(loc.getLatitude())), Double.parseDouble(df2.format(loc.getLongitude())));
                    // When the map is not ready, no marker is placed and this path moves
                    // straight on to the main activity.
                    if (wsiMap.isReady()) {
                        Objects.requireNonNull(getActivity()).runOnUiThread(() -> {
                            Icon icon = DrawUtils.getMarkerIconFromDrawableSized(getContext(), R.drawable.ic_maps_indicator_current_position_anim1, null);
                            wsiMap.addMarker(new WSIMarkerViewOptions().position(latLng).icon(icon).title("Current"));
                            // A cancelled camera move moves straight on to the main activity.
                            wsiMap.animateCamera(WCameraPosition.newLatLngZoom(latLng, 10), 1, new CancelableCallback() {
                                @Override
                                public void onCancel() {
                                    moveOnToMainActivity();
                                }

                                @Override
                                public void onFinish() {
                                    // Waits 1200 ms, the same length as the circle animation,
                                    // before handing over.
                                    new Handler().postDelayed(() -> {
                                        moveOnToMainActivity();
                                    }, 1200);

                                }
                            });
                        });

                    } else {
                        moveOnToMainActivity();
                    }


                } catch (NumberFormatException e) {
                    // A coordinate that fails to parse back still hands over to the main activity.
                    e.printStackTrace();
                    moveOnToMainActivity();
                }
            }
        } else {
            moveOnToMainActivity();
        }
    }


    /**
     * Launch Main activity
     */
    final void launchMainActivity() {
        // Writes "FirstRun" = false to preferences named after the package, then starts
        // MainActivity and finishes the host. Needs an attached activity.
        SharedPreferences.Editor sharedPreferences = getActivity().getSharedPreferences(Objects.requireNonNull(getActivity()).getPackageName(), Context.MODE_PRIVATE).edit();
        sharedPreferences.putBoolean("FirstRun", false);
        sharedPreferences.apply();
        startActivity(new Intent(getActivity(), MainActivity.class));
        getActivity().finish();
    }

    /**
     * Initialize the map
     *
     * @param savedInstanceState - Bundle
     * @param rootView           - View
     */
    private void initWSIMapView(Bundle savedInstanceState, View rootView) {

        // The map type is set straight after the lookup. Then onCreate receives the saved state
        // and the delegate and ready callback are registered; any exception from these is only
        // logged.
        mMapView = (WSIMapView) Ui.viewById(rootView, R.id.map_view);

        mMapView.getWSIMap().setMapType(WSIMapType.SATELLITE_LIGHT);
        if (mMapView == null) {

            throw new IllegalStateException("initWSIMapView null WSIMapView");

        }

        // Create the map

        try {

            mMapView.onCreate(savedInstanceState);
            mMapView.setDelegate(this);
            mMapView.setOnMapReadyCallback(this);

        } catch (Exception e) {

            DLog.e.tagMsg(this, "Demo startup ", e);

        }

    }

    //--------
    // Android maps lifecycle
    //--------
    @Override
    public void onStart() {
        super.onStart();
        // Each lifecycle forward checks for null because onDestroyView clears mMapView.
        if (mMapView != null) mMapView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMapView != null) mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMapView != null) mMapView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mMapView != null) mMapView.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (mMapView != null) {
                // The delegate and callout presentation are detached before onDestroy. mMapView is
                // then nulled so later lifecycle calls skip it, and any exception is ignored.
                mMapView.setDelegate(null);
                mMapView.setCalloutPresentation(null);
                mMapView.onDestroy();
                mMapView = null;
            }

        } catch (Exception e) {


        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mMapView != null) mMapView.onLowMemory();
    }


    /** Tells the host that the location step is over and opens the main activity. */
    private void moveOnToMainActivity() {
        // Notifies the host first, then launches MainActivity. While detached, the listener is
        // null and neither step runs.
        if (mListener != null) {
            mListener.onLocationInteraction();
            launchMainActivity();
        }
    }

        /**
         * Implemented by the host activity and called just before MainActivity is launched.
         */
        public interface OnLocationFragmentInteractionListener {
        void onLocationInteraction();
    }

    /**
     * Sent with both permission requests; onRequestPermissionsResult does not compare it.
     */
    private static final int PERMISSION_REQUEST_CODE = 1234;
    /**
     * Found in onCreateView; setLocationOnMap checks it for null before animating.
     */
    private Circle circle;
}
