/*
 * Draws lightning strikes as map markers on a Layer and maps each marker to its strike.
 * presentLightningStrikes updates the drawn set in place rather than redrawing it. Markers whose
 * strike is absent from the new list are removed, and only strikes whose coordinate no remaining
 * marker holds get new markers. removeLightningStrikes clears every marker. Icons for positive and
 * negative strikes are built once in the constructor.
 */
package com.bradanor.velocityweather.Map.Layers.LightningStrikes;

import android.content.Context;

import com.bradanor.velocityweather.Core.MediaManager;
import com.bradanor.velocityweather.Core.Models.Observation.LightningStrike;
import com.bradanor.velocityweather.Core.Resources;
import com.bradanor.velocityweather.Map.Layer;
import com.bradanor.velocityweather.Map.LayerException;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LightningStrikesPresenter implements LightningStrikesContract.Presenter {

    /**
     * Holds the markers this presenter added, and is the record both removal paths use.
     */
    private Map<Marker, LightningStrike> strikeMarkers = new ConcurrentHashMap<>();
    private Layer layer;

    private float zIndex = 0;

    private BitmapDescriptor positiveIcon;
    private BitmapDescriptor negativeIcon;

    public LightningStrikesPresenter(Context context, Layer layer, float zIndex) {

        {
            int imageId = Resources.getPositiveLightningStrikeImageId();
            // Icons are 15 dp: density 2.0 gives 30 pixels, and density 1.5 gives 22 because the
            // int cast drops the half.
            int imageSize = (int) (15 * context.getResources().getDisplayMetrics().density);
            positiveIcon = MediaManager.getInstance().getBitmapDescriptor(context, imageId, imageSize);

        }

        {
            int imageId = Resources.getNegativeLightningStrikeImageId();
            int imageSize = (int) (15 * context.getResources().getDisplayMetrics().density);
            negativeIcon = MediaManager.getInstance().getBitmapDescriptor(context, imageId, imageSize);
        }

        this.layer = layer;
        this.zIndex = zIndex;
    }

    private Marker createMarker(LightningStrike aStrike) {

        Date now = new Date();

        // elapsed time in seconds.
        long elapsedTime = (long) Math.abs(Math.floor((now.getTime() - aStrike.date.getTime()) / 1000f));

        MarkerOptions options = new MarkerOptions()
                .position(aStrike.coordinate)
                .icon(aStrike.intensity > 0 ? positiveIcon : negativeIcon)
                .zIndex(zIndex);

        Marker marker = layer.addMarker(options);

        strikeMarkers.put(marker, aStrike);

        return marker;
    }

    @Override
    public void presentLightningStrikes(List<LightningStrike> lightningStrikes) {

        // Entries are gathered first and removed afterwards, so the map isn't changed by the loop
        // that scans it.
        List<Map.Entry<Marker, LightningStrike>> entriesToRemove = new ArrayList<>();

        for (Map.Entry<Marker, LightningStrike> entry : strikeMarkers.entrySet()) {
            // This check uses the strikes' equals. The next pass compares coordinates only, so a
            // kept strike stops any new strike at the same position from being drawn.
            if (!lightningStrikes.contains(entry.getValue())) {
                entriesToRemove.add(entry);
            }
        }

        for (Map.Entry<Marker, LightningStrike> marker : entriesToRemove) {
            marker.getKey().remove();

            strikeMarkers.remove(marker.getKey());
        }

        List<LightningStrike> callowedStrikes = new ArrayList<>();

        for (LightningStrike aStrike : lightningStrikes) {

            boolean contains = false;

            for (Map.Entry<Marker, LightningStrike> entry : strikeMarkers.entrySet()) {
                if (entry.getValue().coordinate.equals(aStrike.coordinate)) {
                    contains = true;
                    break;
                }
            }

            if (!contains) {
                callowedStrikes.add(aStrike);
            }
        }

        List<Marker> createdMarkers = new ArrayList<>();

        for (LightningStrike aStrike : callowedStrikes) {

            try {
                // A LayerException for one strike is logged, and the remaining strikes are still
                // added.
                createdMarkers.add(createMarker(aStrike));
            } catch (LayerException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void removeLightningStrikes() {
        // Removes each marker through the layer, then empties the map so the next present call
        // starts with no known strikes.
        for (Marker entry : strikeMarkers.keySet()) {
            layer.removeMarker(entry);
        }

        strikeMarkers.clear();
    }

    @Override
    public void afterCancelAnimation() {

    }
}
