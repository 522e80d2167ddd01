/*
 * Hosts a map view, forwarding lifecycle calls to it, and once the map is ready centres it on the
 * app's selected coordinate and places markers for loaded pins within range.
 * loadPinsAtCurrentLocation serves both the map-ready callback and selection-change notifications,
 * and does nothing until the view exists and reports ready. Each call cancels the previous pin
 * load, and its callback draws only while its adapter is still the current one.
 */
package zalrazo.activities.map;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belronor.mapsdk.map.OnWSIMapViewReadyCallback;
import com.belronor.mapsdk.map.WSIMapView;
import com.belronor.mapsdk.markers.WSIMarkerView;
import com.belronor.mapsdk.markers.WSIMarkerViewOptions;
import com.belronor.mapsdk.utils.DrawUtils;
import com.belronor.mapsdk.utils.WCameraPosition;
import com.belronor.mapsdk.utils.WLatLng;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import zalrazo.adapters.pins.LoadPinsListAdapter;
import zalrazo.adapters.pins.PinListType;
import zalrazo.events.NotificationCenter;
import zalrazo.model.pins.Pin;
import zalrazo.util.SelectedCategoryUtil;

/**
 * The Storm Pins map: centred on the selected location, with a marker for each pin of the selected
 * categories within 100 km of it; loaded again when the selection changes or the tab is shown again.
 */
public class MapViewFragment extends Fragment implements OnWSIMapViewReadyCallback {
    private static final String SELECTION_CHANGE = "com.zalrazo.pha.channel.selection.change";
    private static final float RADIUS_METRES = 100000;
    /**
     * Camera zoom level for the centred view.
     */
    private static final float ZOOM = 8;

    private WSIMapView mapView;
    private LoadPinsListAdapter pins;
    /**
     * Markers now on the map, kept so each load can remove the ones added before.
     */
    private final List<WSIMarkerView> markers = new ArrayList<>();
    private final NotificationCenter.Observer selectionObserver = data -> loadPinsAtCurrentLocation();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new WSIMapView(requireContext());
        mapView.onCreate(savedInstanceState);
        mapView.setOnMapReadyCallback(this);
        // Registered here and removed in onDestroyView, matching the view's lifetime.
        NotificationCenter.addObserver(SELECTION_CHANGE, selectionObserver);
        return mapView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        NotificationCenter.removeObserver(SELECTION_CHANGE, selectionObserver);
        // Cancels an unfinished load; the load callback also checks for a null mapView.
        if (pins != null) pins.cancelTask();
        mapView.onDestroy();
        // A null view makes later notifications and late load callbacks return early.
        mapView = null;
        super.onDestroyView();
    }

    @Override
    public void onMapReady(WSIMapView view) {
        loadPinsAtCurrentLocation();
    }

    public void loadPinsAtCurrentLocation() {
        // A notification can arrive before the map is ready; onMapReady calls this again then.
        if (mapView == null || !mapView.isReady()) {
            return;
        }
        final LatLng here = new LatLng(WeatherAppApplication.getInstance().getmCurrentSetectedLat(),
                WeatherAppApplication.getInstance().getmCurrentSetectedLon());
        // Stores the centre coordinate in the shared resources.
        SharedResources.newInstance().setLatLngForStormPins(here);
        mapView.getWSIMap().moveCamera(WCameraPosition.newLatLngZoom(new WLatLng(here.latitude, here.longitude), ZOOM));
        if (pins != null) pins.cancelTask();
        final LoadPinsListAdapter loading = new LoadPinsListAdapter(requireContext(), PinListType.CATEGORY_IDS);
        pins = loading;
        loading.loadPage(0, new ArrayList<>(SelectedCategoryUtil.selectedCategories()), total -> {
            // Drops the result if the view is gone or a newer load has replaced this one.
            if (mapView == null || loading != pins) return;
            // Old markers are removed first, so repeated loads do not stack them.
            for (WSIMarkerView marker : markers) mapView.getWSIMap().removeMarker(marker);
            markers.clear();
            // distanceBetween writes its result, in metres, into the array's first slot.
            float[] distance = new float[1];
            for (int i = 0; i < loading.getCount(); i++) {
                Pin pin = (Pin) loading.getItem(i);
                Location.distanceBetween(here.latitude, here.longitude, pin.getLatitude(), pin.getLongitude(), distance);
                // A pin 99 km away gets a marker and one 101 km away does not; only the pins of
                // page 0 are checked.
                if (distance[0] <= RADIUS_METRES) {
                    markers.add(mapView.getWSIMap().addMarker(new WSIMarkerViewOptions()
                            .position(new WLatLng(pin.getLatitude(), pin.getLongitude()))
                            .icon(DrawUtils.getMarkerIconFromDrawableSized(getContext(), R.drawable.ic_action_pin_drop_24dp, null))
                            .title(pin.getTitle())));
                }
            }
        });
    }
}
