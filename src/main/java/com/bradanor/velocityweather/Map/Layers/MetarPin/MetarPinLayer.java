/*
 * Map layer that shows one draggable pin together with the METAR conditions, place name and alerts
 * for the spot it marks. showMetarPin places the pin and starts a load through MetarPinLoader, and
 * dragging the pin loads again for the new spot. When data arrives it is stored in metarPinData,
 * the pin's info window is reopened if info windows are in use, and the show listener is told.
 * getInfoWindow and onInfoWindowClick read metarPinData, so both expect a load to have finished.
 */
package com.bradanor.velocityweather.Map.Layers.MetarPin;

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
import com.bradanor.velocityweather.Map.Layer;
import com.bradanor.velocityweather.Map.LayerOptions;
import com.bradanor.velocityweather.R;
import com.bradanor.velocityweather.UI.ConditionInfo.ConditionInfoLayout;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

/**
 * Layer that presents METAR data for the specified location.
 */
public class MetarPinLayer extends Layer implements MetarPinContract.LoadMetarPinDataCallback {

    /**
     * Called each time pin data loads or the pin is selected; on selection the data may still be
     * null if no load has finished.
     */
    public interface OnMetarPinShowListener {
        void onShow(MetarPinData pinData);
    }

    private Marker pinMarker;
    /**
     * Latest loaded data. It keeps the previous location's data until the next load completes,
     * because hiding or moving the pin does not clear it.
     */
    private MetarPinData metarPinData;
    private OnMetarPinShowListener listener;

    private MetarPinContract.Loader loader;

    @Override
    protected View getInfoWindow(Context context, Marker marker) {
        // Only the pin gets this custom view; every other marker gets null from this method.
        if (marker.equals(pinMarker)) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.wm_info_window_layout, null);

            view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.wm_pin_info_window_bg));

            TextView titleTextView = (TextView) view.findViewById(R.id.wm_infoWindow_TextView_title);
            TextView subtitleTextView = (TextView) view.findViewById(R.id.wm_infoWindow_TextView_subtitle);
            ImageView imageView = (ImageView) view.findViewById(R.id.wm_infoWindow_ImageView_weatherImage);
            ImageView arrowImageView = (ImageView) view.findViewById(R.id.wm_infoWindow_ImageView_arrowImage);

            titleTextView.setTextColor(Color.WHITE);
            subtitleTextView.setTextColor(Color.WHITE);
            arrowImageView.setColorFilter(Color.WHITE);

            Placemark placemark = metarPinData.getPlacemark();
            Condition condition = metarPinData.getCondition();
            List<Alert> alerts = metarPinData.getAlerts();

            // The title falls back from the placemark's full name to the station name, then to
            // "Location not found" when neither exists.
            String title = placemark.fullName;

            if (TextUtils.isEmpty(title)) {
                if (condition.station != null) {

                    String stationName = condition.station.name;

                    if (stationName != null) {
                        title = stationName;
                    } else {
                        title = "Location not found";
                    }
                } else {
                    title = "Location not found";
                }
            }

            titleTextView.setText(title);

            subtitleTextView.setText("No data");
            // The subtitle starts as the temperature description. One alert makes it temperature
            // plus that alert's type, and two or more add the first type and "and others". With no
            // alerts, the weather text is appended when present, so any alert hides the weather
            // text.
            subtitleTextView.setText(condition.temperature.getDescription(Units.Celsius, Units.Fahrenheit));

            if(alerts != null && alerts.size() == 1){
                subtitleTextView.setText(subtitleTextView.getText() + " " + alerts.get(0).type);
            }
            else if(alerts != null && alerts.size() > 1) {
                subtitleTextView.setText(subtitleTextView.getText() + " " + alerts.get(0).type + " and others");
            }else if(condition.weatherCodeText != null){
                subtitleTextView.setText(condition.temperature.getDescription(Units.Celsius, Units.Fahrenheit) +
                        " " + condition.weatherCodeText);
            }

            // Without a weather code there is no condition image to look up, so the image view is
            // removed from the layout.
            if (condition.weatherCodeValue == null) {
                imageView.setVisibility(View.GONE);
            }
            else {
                MediaManager mediaManager = MediaManager.getInstance();
                Bitmap image = mediaManager.getBitmap(context,
                        Resources.getConditionImageId(condition.weatherCodeValue, condition.daylight));
                imageView.setImageBitmap(image);
            }

            // The arrow is shown only when at least one alert exists.
            if (alerts != null && alerts.size() > 0)
                arrowImageView.setVisibility(View.VISIBLE);
            else
                arrowImageView.setVisibility(View.GONE);

            return view;
        }
        else {
            return null;
        }
    }

    /**
     * @return Position of the Pin on the map.
     */
    public LatLng getPosition() {
        // Null when no pin is on the map.
        if (pinMarker != null) {
            return pinMarker.getPosition();
        }
        return null;
    }

    /**
     * Scrap the pin from the map.
     */
    public void hideMetarPin() {

        if (pinMarker != null) {
            removeMarker(pinMarker);
            pinMarker = null;
        }
    }

    @Override
    protected void onCreate(LayerOptions options) {
        loader = new MetarPinLoader();
    }

    @Override
    protected void onDestroy() {
        loader.cancel();
        // The loader is null after this, so requestMetarPinData must not be called on a destroyed
        // layer.
        loader = null;

        if (pinMarker != null) {
            removeMarker(pinMarker);
            pinMarker = null;
        }
    }

    @Override
    protected void onInfoWindowClick(Marker marker) {
        if (marker.equals(pinMarker)) {
            // Builds the detail popup from the loaded data, so like the info window it needs
            // metarPinData to be set.
            ConditionInfoLayout popup = new ConditionInfoLayout(getContext());
            popup.setTitle(metarPinData.getPlacemark().fullName);
            popup.setParameters(metarPinData.getCondition(), metarPinData.getAlerts());
        }
    }

    @Override
    protected void onMarkerDragEnd(Marker marker) {

        if (marker.equals(pinMarker)) {
            // The pin's new position starts a fresh load; the old data stays until that load
            // finishes.
            requestMetarPinData(marker.getPosition());
        }
    }

    @Override
    public void onMetarPinDataLoaded(@NonNull MetarPinData pinData) {
        this.metarPinData = pinData;

        // Showing the info window again rebuilds it with the new data.
        if (isUseInfoWindow() && pinMarker != null) {
            pinMarker.showInfoWindow();
        }

        if (listener != null) {
            listener.onShow(pinData);
        }
    }

    @Override
    public void onDataNotAvailable() {

    }

    @Override
    protected boolean onSelectMarker(@NonNull Marker marker) {

        // The info window is opened only once data exists, because getInfoWindow reads
        // metarPinData.
        if (isUseInfoWindow() && metarPinData != null) {
            marker.showInfoWindow();
        }

        if (listener != null) {
            listener.onShow(metarPinData);
        }

        return true;
    }

    /**
     * Request METAR data for the specified location, when data is loaded it will be reported by the method
     * LoadMetarPinDataCallback::onMetarPinDataLoaded(@NonNull MetarPinData pinData).
     *
     * @param coordinate location of the Pin
     */
    public void requestMetarPinData(LatLng coordinate) {
        loader.getMetarPinData(coordinate, this);
    }


    public void setOnMetarPinShowListener(OnMetarPinShowListener listener) {
        this.listener = listener;
    }

    /**
     * Presentation Pin on the specified location
     *
     * @param coordinate location of the Pin
     */
    public void showMetarPin(LatLng coordinate) {

        deselectWeatherMapMarkers();

        // Only one pin exists at a time: an earlier one is removed first.
        if (pinMarker != null) {
            removeMarker(pinMarker);
        }

        MarkerOptions options = new MarkerOptions().position(coordinate);
        int imageResourseId = R.drawable.marker_icon;
        // The icon is 35 dp, which is 105 pixels at density 3.0.
        int imageSize = (int) (35 * getContext().getResources().getDisplayMetrics().density);
        BitmapDescriptor marker = MediaManager.getInstance().getBitmapDescriptor(getContext(), imageResourseId, imageSize);

        pinMarker = addMarker(options
                .icon(marker)
                .draggable(true)
                .visible(true)
                .zIndex(getZIndex())
                .anchor(0.5f, 1.0f));

        requestMetarPinData(coordinate);
    }

}
