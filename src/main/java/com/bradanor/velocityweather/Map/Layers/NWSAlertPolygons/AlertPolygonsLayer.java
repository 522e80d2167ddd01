/*
 * Draws the loaded alert polygons as map overlays. onCreate starts an asynchronous load, and the
 * load callback stores the list and redraws it. Each redraw first removes every overlay it made
 * before. It then adds, for each polygon, a black polyline and a polygon outlined in the alert's
 * stroke color, and tracks both so the next redraw or onDestroy can remove them. With the
 * visible-only option, every camera change redraws and keeps only polygons whose bounds meet the
 * visible region.
 */
package com.bradanor.velocityweather.Map.Layers.NWSAlertPolygons;

import android.graphics.Color;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.NWS.AlertPolygon;
import com.bradanor.velocityweather.Core.Models.NWS.AlertPolygonArray;
import com.bradanor.velocityweather.Map.Layer;
import com.bradanor.velocityweather.Map.LayerOptions;
import com.bradanor.velocityweather.Map.PointQuery.NWSAlertsPointQuery;
import com.bradanor.velocityweather.Map.PointQuery.PointQueryContract;
import com.bradanor.velocityweather.Utilities.MapHelper;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

public final class AlertPolygonsLayer extends Layer
        implements AlertPolygonsContract.LoadAlertPolygonsCallback {
    private AlertPolygonsLoader loader;
    private boolean drawOnlyVisiblePolygons;
    /**
     * Starts empty, so a redraw or onDestroy that runs before any load finishes has nothing to
     * draw or clear.
     */
    private List<AlertPolygon> alertPolygons = new ArrayList<>();
    private List<Polygon> polygonOverlays = new ArrayList<>();
    private List<Polyline> polylineOverlays = new ArrayList<>();

    @Override
    public void getPointQuery(@NonNull LatLng coordinate, @NonNull PointQueryContract.Callback callback) {
        Preconditions.checkNotNull(coordinate, "coordiante cannot be null");
        Preconditions.checkNotNull(callback, "callback cannot be null");

        // Point queries are handed to an alerts point query built with "poly"; the drawn overlays
        // are not clickable.
        new NWSAlertsPointQuery("poly").getPointQuery(coordinate, callback);
    }

    @Override
    public void onDataNotAvailable() {

    }

    @Override
    public void onAlertPolygonsLoaded(@NonNull AlertPolygonArray alertPolygons) {
        // The loaded array itself becomes the layer's list, so the clear in onDestroy empties that
        // same array object.
        this.alertPolygons = alertPolygons;
        redrawPolygons();
    }

    @Override
    protected void onCameraChange(CameraPosition cameraPosition, Projection projection) {
        super.onCameraChange(cameraPosition, projection);
        // When every polygon is drawn, the set does not depend on the camera, so no redraw is
        // needed here.
        if (drawOnlyVisiblePolygons)
            redrawPolygons();
    }

    @Override
    protected void onCreate(LayerOptions opts) {
        // Fails through the precondition helper unless the options are of the alert polygon
        // options type.
        AlertPolygonsLayerOptions options = Preconditions.checkInstanceOf(opts, AlertPolygonsLayerOptions.class);

        loader = new AlertPolygonsLoader();
        loader.getAlertPolygons(this);
        drawOnlyVisiblePolygons = options.isDrawOnlyVisiblePolygons();
    }

    @Override
    protected void onDestroy() {
        loader.cancel();
        loader = null;

        clearOverlays();
        alertPolygons.clear();
    }

    @Override
    protected void onUpdateOpacity() {

    }

    private void redrawPolygons() {
        clearOverlays();
        // For example, a scale of 2 gives a multiplier of 6: the colored outline is 6 wide and the
        // black line under it is 8.4 wide.
        float strokeMultiplier = 3 * getScale();

        if (drawOnlyVisiblePolygons) {
            List<AlertPolygon> visiblePolygons = alertPolygons;
            VisibleRegion visibleRegion = getVisibleRegion();

            // Only the bounding boxes are compared, so a polygon whose box reaches the view is
            // drawn even if its shape does not.
            for (AlertPolygon polygon : visiblePolygons)
                if (MapHelper.intersects(visibleRegion.latLngBounds, polygon.bounds))
                    drawAlertPolygon(polygon, strokeMultiplier);
        }
        else {
            List<AlertPolygon> allPolygons = alertPolygons;

            for (AlertPolygon polygon : allPolygons)
                drawAlertPolygon(polygon, strokeMultiplier);
        }
    }

    private void drawAlertPolygon(AlertPolygon polygon, float strokeMultiplier) {
        // Black polygon outline around every alert polygon.
        PolylineOptions blackLineOptions = new PolylineOptions();
        blackLineOptions.color(Color.BLACK);
        // Sits just below the colored outline and is 1.4 times as wide, so it shows as a black
        // border on both sides of the colored line.
        blackLineOptions.zIndex(getZIndex() - 0.1f);
        blackLineOptions.width(1.4f * strokeMultiplier);
        blackLineOptions.clickable(false);
        blackLineOptions.addAll(polygon.points);
        // A null result is not tracked, so clearOverlays never calls remove on it.
        Polyline mapLines = addPolyline(blackLineOptions);
        if (mapLines != null)
            polylineOverlays.add(mapLines);

        // Then one in the color of the polygon alert.
        PolygonOptions polygonOptions = new PolygonOptions();
        polygonOptions.strokeColor(polygon.strokeColor);
        polygonOptions.strokeWidth(strokeMultiplier);
        polygonOptions.zIndex(getZIndex());
        polygonOptions.clickable(false);
        polygonOptions.addAll(polygon.points);
        Polygon polygonFigure = addPolygon(polygonOptions);
        if (polygonFigure != null)
            polygonOverlays.add(polygonFigure);
    }

    private void clearOverlays() {
        // Removes each overlay from the map before emptying the lists; emptying alone would leave
        // the shapes on the map.
        for (Polygon overlay : polygonOverlays)
            overlay.remove();
        polygonOverlays.clear();

        for (Polyline overlay : polylineOverlays)
            overlay.remove();
        polylineOverlays.clear();
    }
}
