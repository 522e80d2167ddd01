package com.belnotra.weather.app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.belronor.mapsdk.map.WSIMap;
import com.belronor.mapsdk.map.WSIMapGeoOverlay;
import com.belronor.mapsdk.map.WSIMapRasterLayer;
import com.belronor.mapsdk.map.WSIMapView;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Helpers over the map SDK: finding and switching raster layers and overlays, and the loop window of each radar
 * product.
 */
public final class LayerUtil {
    /** The app's own raster layer, "wsisdk_LayerTrafficFlowAndRadar" in the config. */
    private static final String TRAFFIC_FLOWS = "TrafficFlows";

    private LayerUtil() {
    }

    /**
     * Registers the app's own raster layers with the map, once per map.
     */
    public static void addRadars(WSIMapView mapView) {
        for (WSIMapRasterLayer layer : mapView.getWSIMap().getAvailableRasterLayers()) {
            if (layer.getName().equalsIgnoreCase(TRAFFIC_FLOWS)) {
                return;
            }
        }
        mapView.getWSIMap().addRasterLayer(new WSIMapRasterLayer(TRAFFIC_FLOWS, true, false));
    }

    /**
     * Returns the map's raster layer with this identifier, or null.
     */
    public static WSIMapRasterLayer findRasterLayer(WSIMapView mapView, String layerId) {
        for (WSIMapRasterLayer layer : mapView.getWSIMap().getAvailableRasterLayers()) {
            if (layer.getLayerIdentifier().equals(layerId)) {
                return layer;
            }
        }
        return null;
    }

    /**
     * Makes the layer the active one. A null layer, or the layer already active, changes nothing.
     */
    public static void setActiveRasterLayer(Context context, WSIMapView mapView, WSIMapRasterLayer rasterLayer) {
        WSIMap map = mapView.getWSIMap();
        if (rasterLayer != null && rasterLayer != map.getActiveRasterLayer()) {
            map.setActiveRasterLayer(rasterLayer, mapView);
        }
    }

    /**
     * Turns on the overlay with this name (case ignored); an unknown name changes nothing.
     */
    public static void setActiveOverlayByName(Context context, WSIMapView mapView, String overlayName) {
        for (WSIMapGeoOverlay overlay : mapView.getWSIMap().getAllGeoOverlays()) {
            if (overlay.getName().equalsIgnoreCase(overlayName)) {
                overlay.turnOnOverlay(mapView);
            }
        }
    }

    /**
     * The layer's name, in words when asked ("RadarSmooth" is then "Radar Smooth").
     */
    public static String getLayerName(WSIMapView mapView, WSIMapRasterLayer rasterLayer, boolean inWords) {
        String name = rasterLayer.getName();
        return inWords ? name.replaceAll("([a-z])([A-Z])", "$1 $2") : name;
    }

    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * How far the loop of a radar product reaches into the past and into the future, in milliseconds, by its
     * title. {0, 0} means the product does not loop in time (its loop controls are hidden).
     */
    public static long[] getLoopingLimit(String title) {
        String t = TextUtils.isEmpty(title) ? "" : title.toLowerCase(Locale.US);
        long twoHours = TimeUnit.HOURS.toMillis(2);
        if (t.startsWith("precipitation")) {
            return new long[]{twoHours, TimeUnit.HOURS.toMillis(6)};
        }
        if (t.contains("radar") || t.contains("lightning") || t.contains("satellite")) {
            return new long[]{twoHours, 0};
        }
        return new long[]{0, 0};
    }
}
