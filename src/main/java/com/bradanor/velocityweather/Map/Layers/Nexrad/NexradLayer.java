/*
 * Draws every NEXRAD radar station from the loader as a labelled rectangle marker on the map and
 * lets one station at a time be selected. onCreate builds four cached default icons per radar, one
 * per zoom bucket, and a marker for each. Camera changes swap icons only when the zoom bucket
 * crosses a threshold. Selecting a station, by tap or by identifier, paints it as unavailable and,
 * once a tile product is set, asks the loader for its state and repaints it when the answer
 * arrives. The selected radar and its last loaded state live in selectedRadar, which icon
 * refreshes consult so the selected marker keeps its state colour.
 */
package com.bradanor.velocityweather.Map.Layers.Nexrad;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Core.Models.Miscellaneous.Radar;
import com.bradanor.velocityweather.Map.Layer;
import com.bradanor.velocityweather.Map.LayerOptions;
import com.bradanor.velocityweather.Map.Layers.Nexrad.NexradLayerContract.Loader;
import com.bradanor.velocityweather.Map.Layers.Nexrad.NexradLayerContract.NexradState;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.Map;

public final class NexradLayer extends Layer {
    /**
     * Created in onCreate, so it is null until then; onDestroy cancels any pending state request
     * through it.
     */
    private Loader loader;

    // States
    private Map<Radar, ZoomIconSet> iconsByRadar = new HashMap<>();
    /**
     * The layer's own record of its markers: taps are resolved through it, findMarker scans it,
     * and clearing it in onDestroy makes late state callbacks find no marker.
     */
    private Map<Marker, Radar> radarsByMarker = new HashMap<>();

    /**
     * Both product fields must be set by setTileProduct before any station state is requested;
     * after removeTileProduct a new selection stays drawn as unavailable.
     */
    private @Nullable String productVersion;
    private @Nullable String productCode;

    /**
     * Null when nothing is selected; the loader callback updates its state so zoom-driven redraws
     * reuse the loaded colour.
     */
    private @Nullable SelectedRadar selectedRadar;
    /**
     * Applied to markers created in onCreate, so a hide before creation carries over to the new
     * markers.
     */
    private boolean radarsVisible = true;
    private OnNexradStationClickListener clickListener;
    /**
     * Pixel height of the last bucket applied; onCameraChange compares against it to skip redraws
     * within one bucket.
     */
    private int lastIconSize;

    @Override protected void onCreate(LayerOptions options) {
        loader = new NexradLoader();
        for (Radar radar : loader.getNexradRadars()) {
            // Each radar gets icons for all four buckets up front, 20, 16, 12 and 8 units scaled
            // by getScale(), so unselected markers can change size without drawing new bitmaps.
            BitmapDescriptor largeIcon = createIcon(radar, NexradState.DEFAULT,
                    (int) (20 * getScale()));
            BitmapDescriptor mediumLargeIcon = createIcon(radar, NexradState.DEFAULT,
                    (int) (16 * getScale()));
            BitmapDescriptor mediumIcon = createIcon(radar, NexradState.DEFAULT,
                    (int) (12 * getScale()));
            BitmapDescriptor smallIcon = createIcon(radar, NexradState.DEFAULT,
                    (int) (8 * getScale()));
            iconsByRadar.put(radar, new ZoomIconSet(largeIcon,
                    mediumLargeIcon, mediumIcon, smallIcon));

            // The initial icon is drawn fresh at the current bucket's size rather than taken from
            // the set just built.
            BitmapDescriptor icon = createIcon(radar, NexradState.DEFAULT, currentIconSize());
            Marker marker = addMarker(new MarkerOptions()
                    .icon(icon)
                    .position(radar.coordinate)
                    .zIndex(getZIndex())
                    .visible(radarsVisible)
            );
            radarsByMarker.put(marker, radar);
        }

        // Re-applies a selection that is still set at creation, giving it a fresh icon and a new
        // state request.
        if (selectedRadar != null) {
            selectRadar(selectedRadar.radar);
        }
        // Recorded after the markers so the first camera change only redraws when the bucket
        // really differs.
        lastIconSize = currentIconSize();
    }

    @Override protected void onDestroy() {
        // Cancelling stops a pending state request; a callback that still runs finds no marker
        // once the map below is cleared.
        loader.cancel();
        for (Marker marker : radarsByMarker.keySet()) {
            removeMarker(marker);
        }
        radarsByMarker.clear();
        iconsByRadar.clear();
        selectedRadar = null;
        clickListener = null;
    }

    @Override protected void onCameraChange(CameraPosition position, Projection projection) {
        float zoom = position.zoom;
        // The thresholds match ZoomIconSet.getIconForZoom: moving from zoom 4.8 to 5.2 changes the
        // size from 12 to 16 units and triggers one pass over all markers, while moving from 5.2
        // to 5.9 does nothing.
        if (currentIconSize() != lastIconSize) {
            lastIconSize = currentIconSize();
            for (Map.Entry<Marker, Radar> entry : radarsByMarker.entrySet()) {
                Marker marker = entry.getKey();
                Radar radar = entry.getValue();
                // The selected marker is redrawn with its stored state, not taken from the cache,
                // which only holds default red icons.
                if (selectedRadar != null && radar.equals(selectedRadar.radar)) {
                    marker.setIcon(createIcon(radar, selectedRadar.state, currentIconSize()));
                    continue;
                }
                marker.setIcon(getIcon(radar, zoom));
            }
        }
    }

    /**
     * A tap toggles selection: with nothing selected it selects; tapping the selected radar
     * deselects it; tapping another moves the selection, firing deselect and then select on the
     * listener.
     */
    @Override protected boolean onSelectMarker(@NonNull Marker marker) {
        Radar radar = radarsByMarker.get(marker);
        // Markers this layer did not create are not handled, so false is returned.
        if (radar == null)
            return false;

        if (selectedRadar == null) {
            selectRadar(radar);
            if (clickListener != null)
                clickListener.onRadarSelect(radar);
        } else {
            Radar oldRadar = selectedRadar.radar;
            Marker oldMarker = findMarker(oldRadar);
            if (oldMarker != null) {
                // The previous selection reverts to its cached default icon for the current zoom.
                oldMarker.setIcon(iconsByRadar.get(selectedRadar.radar)
                        .getIconForZoom(getCameraPosition().zoom));
                selectedRadar = null;
            }

            if (clickListener != null)
                clickListener.onRadarDeselect();

            // A second tap on the selected radar ends here, leaving nothing selected.
            if (radar.equals(oldRadar))
                return true;

            selectRadar(radar);
            if (clickListener != null)
                clickListener.onRadarSelect(radar);
        }
        return true;
    }

    public void removeTileProduct() {
        productCode = null;
        productVersion = null;
    }

    public void setOnNexradStationClickListener(OnNexradStationClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Selects a station by identifier, compared case-insensitively, without notifying the click
     * listener; an unknown identifier is ignored, and selecting the radar already selected resets
     * it to unavailable and reloads its state.
     */
    public void setRadar(String identifier) {
        Radar radarToSelect = null;
        for (Map.Entry<Marker, Radar> entry : radarsByMarker.entrySet()) {
            if (identifier.equalsIgnoreCase(entry.getValue().identifier)) {
                radarToSelect = entry.getValue();
                break;
            }
        }
        if (radarToSelect == null) {
            return;
        }

        // Only a different previous selection needs its default icon restored; the new one gets
        // its icon in selectRadar.
        if (selectedRadar != null && !selectedRadar.radar.equals(radarToSelect)) {
            Marker oldMarker = findMarker(selectedRadar.radar);
            if (oldMarker != null) {
                oldMarker.setIcon(getIcon(selectedRadar.radar, getCameraPosition().zoom));
            }
        }
        selectRadar(radarToSelect);
    }

    /**
     * Changing the product refreshes the selected station's state, because availability is judged
     * per station and product.
     */
    public void setTileProduct(String productCode, String productVersion) {
        this.productCode = productCode;
        this.productVersion = productVersion;

        if (selectedRadar != null) {
            loadStationState(selectedRadar.radar);
        }
    }

    public void showRadars() {
        radarsVisible = true;
        setMarkersVisible(true);
    }

    public void hideRadars() {
        setMarkersVisible(false);
        radarsVisible = false;
    }

    /**
     * Linear search over all markers; returns null when the radar has no marker, as after
     * onDestroy.
     */
    private @Nullable Marker findMarker(Radar radar) {
        for (Map.Entry<Marker, Radar> entry : radarsByMarker.entrySet()) {
            if (radar.equals(entry.getValue()))
                return entry.getKey();
        }
        return null;
    }

    /**
     * Maps the current zoom to an icon height in pixels: below 4 gives 8, below 5 gives 12, below
     * 6 gives 16, otherwise 20, each times getScale(); with a scale of 2 and zoom 4.5 the result
     * is 24.
     */
    private int currentIconSize() {
        CameraPosition position = getCameraPosition();
        float zoom = position.zoom;
        if (zoom < 4) {
            return (int) (8 * getScale());
        } else if (zoom < 5) {
            return (int) (12 * getScale());
        } else if (zoom < 6) {
            return (int) (16 * getScale());
        } else {
            return (int) (20 * getScale());
        }
    }

    private BitmapDescriptor getIcon(Radar radar, float zoomLevel) {
        return iconsByRadar.get(radar).getIconForZoom(zoomLevel);
    }

    /**
     * Draws the identifier in white on a rectangle coloured by state: red by default, translucent
     * blue when selected, black when unavailable or in any other state.
     */
    private BitmapDescriptor createIcon(Radar radar, NexradState state, int height) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Text takes 80% of the height, the bitmap is 20% wider than the text, and the text is
        // drawn from 10% in on a baseline at 80% of the height; with a height of 20 and text
        // measuring 40, the bitmap is 48 wide and the text starts at 4.8.
        paint.setTextSize(height * 0.8f);
        int width = (int) (paint.measureText(radar.identifier) * 1.2f);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        RectF rect = new RectF(0, 0, width, height);
        switch (state) {
        case DEFAULT:
            paint.setColor(Color.RED);
            break;
        case SELECTED:
            paint.setColor(Color.parseColor("#C8009DFF"));
            break;
        case UNAVAILABLE:
            paint.setColor(Color.BLACK);
            break;
        default:
            paint.setColor(Color.BLACK);
            break;
        }
        canvas.drawRect(rect, paint);
        paint.setColor(Color.WHITE);

        canvas.drawText(radar.identifier, width * 0.1f, height * 0.8f, paint);
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
        bitmap.recycle();
        return descriptor;
    }

    /**
     * Requests the station's availability for the current product; without both product fields
     * nothing is requested and the icon stays as it is.
     */
    private void loadStationState(Radar radar) {
        if (productCode == null || productVersion == null)
            return;

        loader.getNexradStationState(radar.identifier, productCode, productVersion, state -> {
            // The marker is looked up again when the answer arrives because the layer may have
            // been destroyed in the meantime.
            Marker marker = findMarker(radar);
            if (marker == null)
                return;

            marker.setIcon(createIcon(radar, state, currentIconSize()));
            // The state is stored only if this radar is still the selection, so a later zoom
            // redraw keeps its colour.
            if (selectedRadar != null && selectedRadar.radar.equals(radar)) {
                selectedRadar.state = state;
            }
        });
    }

    private void selectRadar(@NonNull Radar radar) {
        Preconditions.checkNotNull(radar, "radar cannot be null");

        Marker marker = findMarker(radar);
        if (marker == null) return;

        // Shown as unavailable until loadStationState reports otherwise.
        marker.setIcon(createIcon(radar, NexradState.UNAVAILABLE, currentIconSize()));
        selectedRadar = new SelectedRadar(radar, NexradState.UNAVAILABLE);
        loadStationState(radar);
    }

    private void setMarkersVisible(boolean visible) {
        for (Marker marker : radarsByMarker.keySet()) {
            marker.setVisible(visible);
        }
    }

    /**
     * Holds one radar's four default icons and picks one by zoom, using the same thresholds as
     * currentIconSize so the chosen icon matches the bucket size.
     */
    private class ZoomIconSet {
        private BitmapDescriptor largeIcon;
        private BitmapDescriptor mediumLargeIcon;
        private BitmapDescriptor mediumIcon;
        private BitmapDescriptor smallIcon;

        public ZoomIconSet(BitmapDescriptor largeIcon,
                           BitmapDescriptor mediumLargeIcon,
                           BitmapDescriptor mediumIcon,
                           BitmapDescriptor smallIcon) {
            this.largeIcon = largeIcon;
            this.mediumLargeIcon = mediumLargeIcon;
            this.mediumIcon = mediumIcon;
            this.smallIcon = smallIcon;
        }

        public BitmapDescriptor getIconForZoom(float zoomLevel) {
            if (zoomLevel < 4) {
                return smallIcon;
            } else if (zoomLevel < 5) {
                return mediumIcon;
            } else if (zoomLevel < 6) {
                return mediumLargeIcon;
            } else {
                return largeIcon;
            }
        }
    }

    /**
     * Pairs the selected radar with the state its icon shows; that state starts as UNAVAILABLE and
     * is replaced by the loader callback.
     */
    protected class SelectedRadar {
        public final Radar radar;
        public NexradState state;

        SelectedRadar(Radar radar, NexradState state) {
            this.radar = radar;
            this.state = state;
        }
    }

    /**
     * Told when a station becomes selected or deselected through a marker tap.
     */
    public interface OnNexradStationClickListener {
        void onRadarSelect(@NonNull Radar radar);
        void onRadarDeselect();
    }

    public interface OnNexradStationCheckListener {
        void onStationChecked(Radar radar, long stationDataLevel, boolean isChecked);
    }
}
