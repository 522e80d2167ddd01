/*
 * Places one draggable pin on the Mapbox map, loads observation data for its position, and shows
 * the result as an info-window bitmap. onCreate waits for the style, then registers the pin icon
 * and builds a SymbolManager that reports drags and clicks to this layer. showMetarPin replaces
 * any existing pin and starts a load, and a finished drag of the pin starts another. Loaded data
 * is kept in pinData so a later click can show the window again without reloading, and it is also
 * passed to the optional OnMetarPinShowListener. onDestroy cancels the loader and releases the
 * symbol and the manager.
 */
package com.bradanor.velocityweather.Mapbox.Layers.MetarPin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.MediaManager;
import com.bradanor.velocityweather.Core.Models.Miscellaneous.Placemark;
import com.bradanor.velocityweather.Core.Models.NWS.Alert;
import com.bradanor.velocityweather.Core.Models.Observation.Condition;
import com.bradanor.velocityweather.Core.Resources;
import com.bradanor.velocityweather.Core.Units;
import com.bradanor.velocityweather.Map.Layers.MetarPin.MetarPinContract;
import com.bradanor.velocityweather.Map.Layers.MetarPin.MetarPinData;
import com.bradanor.velocityweather.Map.Layers.MetarPin.MetarPinLoader;
import com.bradanor.velocityweather.Map.Layers.MetarPin.MetarPinResources;
import com.bradanor.velocityweather.Mapbox.MapboxLayer;
import com.bradanor.velocityweather.Mapbox.MapboxLayerOptions;
import com.bradanor.velocityweather.Mapbox.MbUtil;
import com.bradanor.velocityweather.R;
import com.bradanor.velocityweather.UI.ConditionInfo.ConditionInfoLayout;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.plugins.annotation.OnSymbolClickListener;
import com.mapbox.mapboxsdk.plugins.annotation.OnSymbolDragListener;
import com.mapbox.mapboxsdk.plugins.annotation.Symbol;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolManager;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolOptions;
import com.mapbox.mapboxsdk.style.sources.GeoJsonOptions;

import java.util.List;

public class MetarPinLayer extends MapboxLayer implements MetarPinContract.LoadMetarPinDataCallback, OnSymbolDragListener, OnSymbolClickListener {

    /**
     * Id that getLayerId returns for this layer.
     */
    public static final String METAR_PINS_LAYER_ID = "METAR_PINS_LAYER_ID";

    public static final String LOCATION_PIN_FLAG = "LOCATION_PIN_FLAG";

    /**
     * The single pin now on the map, or null when none is shown; onMetarPinDataLoaded checks it
     * for null to drop results that arrive after the pin is gone.
     */
    private Symbol pinSymbol;
    private SymbolManager symbolManager;
    /**
     * Last loaded data, reused by onAnnotationClick; hideMetarPin leaves it in place.
     */
    private MetarPinData pinData;
    /**
     * Set inside the getStyle callback in onCreate; showPinInfoWindow adds rendered bitmaps to it.
     */
    private Style style;

    private MetarPinContract.Loader loader;
    private OnMetarPinShowListener showListener;

    @Override
    protected void onCreate(MapboxLayerOptions options) {
        loader = new MetarPinLoader();
        // The style may load later, so style and symbolManager are only set once this callback
        // runs; showMetarPin and hideMetarPin need it to have run first.
        getMapboxMap().getStyle(style -> {
            this.style = style;
            style.addImage("METAR_PIN_ICON_ID", MetarPinResources.getBitmap(getContext()));
            // Tolerance sets how much the manager's GeoJSON geometry is simplified.
            GeoJsonOptions geoJsonOptions = new GeoJsonOptions().withTolerance(.4f);
            symbolManager = new SymbolManager(weatherMap.getMapView(), getMapboxMap(), style, null, geoJsonOptions);
            // Allowing overlap keeps the pin and its text drawn even where they collide with other
            // symbols.
            symbolManager.setIconAllowOverlap(true);
            symbolManager.setTextAllowOverlap(true);
            // Drags and clicks on any symbol of this manager reach the handlers below, which
            // compare the symbol with pinSymbol or rely on pinData.
            symbolManager.addDragListener(this);
            symbolManager.addClickListener(this);
        });
    }

    @Override
    protected void onDestroy() {
        // The loader is cancelled first so pending loads stop delivering results into a layer that
        // is being torn down.
        loader.cancel();
        loader = null;
        // The pin is deleted through the manager, so this step must come before the manager is
        // destroyed.
        if (pinSymbol != null) {
            symbolManager.delete(pinSymbol);
            pinSymbol = null;
        }
        if (symbolManager != null) {
            symbolManager.removeDragListener(this);
            symbolManager.removeClickListener(this);
            symbolManager.onDestroy();
            symbolManager = null;
        }
    }

    /**
     * MbUtil.toGm converts the Mapbox position for the loader; the answer comes back through
     * onMetarPinDataLoaded or onDataNotAvailable on this object.
     */
    public void requestMetarPinData(LatLng position) {
        loader.getMetarPinData(MbUtil.toGm(position), this);
    }

    @Override
    public String getLayerId() {
        return METAR_PINS_LAYER_ID;
    }

    public void showMetarPin(LatLng position) {
        // Other markers are deselected so the pin's info window is the only selection.
        weatherMap.deselectMarkers();

        if (pinSymbol != null) {
            symbolManager.delete(pinSymbol);
        }

        // Sort key 10 orders the pin among this manager's symbols, the bottom anchor puts the
        // pin's tip on the coordinate, and draggable enables the drag callbacks.
        SymbolOptions options = new SymbolOptions()
                .withLatLng(position)
                .withIconImage("METAR_PIN_ICON_ID")
                .withSymbolSortKey(10.0f)
                .withIconAnchor("bottom")
                .withDraggable(true);

        pinSymbol = symbolManager.create(options);
        // The data is requested only after pinSymbol is set, so the null check in
        // onMetarPinDataLoaded lets the result through.
        requestMetarPinData(position);
    }

    /**
     * Removes only the pin; pinData and any info window already shown stay as they are.
     */
    public void hideMetarPin() {
        if (pinSymbol != null) {
            symbolManager.delete(pinSymbol);
            pinSymbol = null;
        }
    }

    /**
     * Returns null when no pin is shown.
     */
    public LatLng getPosition() {
        return pinSymbol != null ? pinSymbol.getLatLng() : null;
    }

    @Override
    public void onDataNotAvailable() {
    }

    public void setOnMetarPinShowListener(OnMetarPinShowListener l) {
        showListener = l;
    }

    @Override
    public void onMetarPinDataLoaded(@NonNull MetarPinData data) {
        // A result that arrives after the pin was hidden is dropped.
        if (pinSymbol == null) {
            return;
        }
        pinData = data;
        showPinInfoWindow(data);

        if (showListener != null) {
            showListener.onShow(data);
        }
    }

    private void showPinInfoWindow(@NonNull MetarPinData data) {
        // When isUseInfoWindow is false, nothing is drawn here, but the listener is still called
        // by the callers.
        if (isUseInfoWindow()) {
            // Rendered info window bitmaps are cached in the style per city
            String id = "METAR_PIN_BMP_" + data.getPlacemark().city;
            // A bitmap is rendered on every load, and adding it under the same id replaces the
            // stored image for that city.
            View view = getInfoWindowView(getContext(), data);
            Bitmap bitmap = SymbolGenerator.generate(view);
            style.addImage(id, bitmap);

            // The window is placed at the placemark's coordinate from the data, which need not
            // equal the pin's own position.
            LatLng ll = MbUtil.fromGm(data.getPlacemark().coordinate);
            Feature feature = Feature.fromGeometry(Point.fromLngLat(ll.getLongitude(), ll.getLatitude()), null, data.getPlacemark().city);
            feature.addBooleanProperty("selected", true);
            // The id property names the style image added above, linking this feature to its
            // bitmap.
            feature.addStringProperty("id", id);

            weatherMap.showInfoWindow(feature);
        }
    }

    @Override
    public void onAnnotationDrag(Symbol symbol) {
    }

    @Override
    public void onAnnotationDragStarted(Symbol symbol) {
    }

    @Override
    public void onAnnotationDragFinished(Symbol symbol) {
        // Only drags of the current pin trigger a reload, using the position where the drag ended.
        if (symbol.equals(pinSymbol)) {
            requestMetarPinData(symbol.getLatLng());
        }
    }

    @Override
    public boolean onAnnotationClick(Symbol symbol) {
        // The click is consumed in every case; before any data has loaded, nothing is shown.
        if (pinData == null) {
            return true;
        }
        showPinInfoWindow(pinData);
        if (showListener != null) {
            showListener.onShow(pinData);
        }
        return true;
    }

    /**
     * Reads placemark, condition and alerts from pinData, so it expects a load to have finished.
     */
    protected void onInfoWindowClick(Symbol symbol) {
        if (symbol.equals(pinSymbol)) {
            ConditionInfoLayout pinModal = new ConditionInfoLayout(getContext());
            pinModal.setTitle(pinData.getPlacemark().fullName);
            pinModal.setParameters(pinData.getCondition(), pinData.getAlerts());
        }
    }

    /**
     * Builds the view that SymbolGenerator renders into the info-window bitmap: white title and
     * subtitle, a condition icon, and an arrow shown when alerts exist.
     */
    protected View getInfoWindowView(Context context, MetarPinData data) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View infoWindow = inflater.inflate(R.layout.wm_info_window_layout, null);
        infoWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.wm_pin_info_window_bg));
        TextView title = (TextView) infoWindow.findViewById(R.id.wm_infoWindow_TextView_title);
        TextView subtitle = (TextView) infoWindow.findViewById(R.id.wm_infoWindow_TextView_subtitle);
        ImageView weatherImage = (ImageView) infoWindow.findViewById(R.id.wm_infoWindow_ImageView_weatherImage);
        ImageView arrowImage = (ImageView) infoWindow.findViewById(R.id.wm_infoWindow_ImageView_arrowImage);

        title.setTextColor(Color.WHITE);
        subtitle.setTextColor(Color.WHITE);
        arrowImage.setColorFilter(Color.WHITE);

        Placemark placemark = data.getPlacemark();
        Condition condition = data.getCondition();
        List<Alert> alerts = data.getAlerts();

        // The title falls back from the placemark's full name to the station name, and then to
        // fixed text when neither is available.
        String name = placemark.fullName;
        if (TextUtils.isEmpty(name)) {
            if (condition.station != null) {
                name = condition.station.name;
                if (name == null) {
                    name = "Location not found";
                }
            } else {
                name = "Location not found";
            }
        }
        title.setText(name);
        subtitle.setText("No data");
        // The subtitle starts as the temperature in Celsius and Fahrenheit, and this text replaces
        // "No data".
        subtitle.setText(condition.temperature.getDescription(Units.Celsius, Units.Fahrenheit));

        // One alert appends its type; several append the first type plus "and others", so two
        // alerts X and Y give "<temperature> X and others"; only with no alerts is the weather
        // text appended.
        if ((alerts != null) && (alerts.size() == 1)) {
            subtitle.setText(subtitle.getText() + " " + alerts.get(0).type);
        } else if ((alerts != null) && (alerts.size() > 1)) {
            subtitle.setText(subtitle.getText() + " " + alerts.get(0).type + " and others");
        } else if (condition.weatherCodeText != null) {
            subtitle.setText(condition.temperature.getDescription(Units.Celsius, Units.Fahrenheit) + " " + condition.weatherCodeText);
        }

        // Without a weather code the icon is hidden; otherwise the image is chosen from the code
        // and the daylight flag.
        if (condition.weatherCodeValue == null) {
            weatherImage.setVisibility(View.GONE);
        } else {
            Bitmap image = MediaManager.getInstance().getBitmap(context, Resources.getConditionImageId(condition.weatherCodeValue, condition.daylight));
            weatherImage.setImageBitmap(image);
        }

        // The arrow shows only when there is at least one alert.
        if ((alerts != null) && (alerts.size() > 0)) {
            arrowImage.setVisibility(View.VISIBLE);
        } else {
            arrowImage.setVisibility(View.GONE);
        }

        return infoWindow;
    }

    /**
     * Called with the data after each successful load while a pin exists, and on each pin click
     * once data has loaded.
     */
    public interface OnMetarPinShowListener {
        void onShow(MetarPinData data);
    }
}
