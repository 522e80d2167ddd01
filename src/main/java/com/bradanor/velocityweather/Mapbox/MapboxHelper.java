package com.bradanor.velocityweather.Mapbox;

import com.bradanor.velocityweather.Utilities.MapHelper;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.geometry.LatLngQuad;
import com.mapbox.mapboxsdk.maps.Projection;

/**
 * Aligns map views to the web-mercator tile grid, so WMS frames line up with the tiles.
 */
public final class MapboxHelper {
    private static final int TILE_SIZE = 256;
    private static final double MAX_LATITUDE = 85.05112878;

    private MapboxHelper() {
    }

    private static double tileX(double lon, int zoom) {
        return (lon + 180) / 360 * (1 << zoom);
    }

    private static double tileY(double lat, int zoom) {
        double phi = Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, lat)));
        return (1 - Math.log(Math.tan(phi) + 1 / Math.cos(phi)) / Math.PI) / 2 * (1 << zoom);
    }

    private static double lon(double x, int zoom) {
        return x / (1 << zoom) * 360 - 180;
    }

    private static double lat(double y, int zoom) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / (1 << zoom)))));
    }

    /**
     * The bounds grown outwards to whole tiles of the zoom level.
     */
    public static LatLngBounds getRoundedVisibleRegion(LatLngBounds bounds, int zoom) {
        int tiles = 1 << zoom;
        double west = Math.max(0, Math.floor(tileX(bounds.getLonWest(), zoom)));
        double east = Math.min(tiles, Math.ceil(tileX(bounds.getLonEast(), zoom)));
        double north = Math.max(0, Math.floor(tileY(bounds.getLatNorth(), zoom)));
        double south = Math.min(tiles, Math.ceil(tileY(bounds.getLatSouth(), zoom)));
        return LatLngBounds.from(lat(north, zoom), lon(east, zoom), lat(south, zoom), lon(west, zoom));
    }

    /**
     * The visible region grown to whole tiles, with the pixel size of those tiles.
     */
    public static MapHelper.WMSMapRect getRoundedVisibleWMSMapRect(Projection projection, int zoom) {
        LatLngBounds rounded = getRoundedVisibleRegion(projection.getVisibleRegion().latLngBounds, zoom);
        int width = (int) Math.round((tileX(rounded.getLonEast(), zoom) - tileX(rounded.getLonWest(), zoom)) * TILE_SIZE);
        int height = (int) Math.round((tileY(rounded.getLatSouth(), zoom) - tileY(rounded.getLatNorth(), zoom)) * TILE_SIZE);
        return new MapHelper.WMSMapRect(MbUtil.toGm(rounded.getNorthEast()), MbUtil.toGm(rounded.getSouthWest()),
                width, height);
    }

    /**
     * The corners of the rect, clockwise from the top left, for an image source.
     */
    public static LatLngQuad getQuad(MapHelper.WMSMapRect rect) {
        return new LatLngQuad(new LatLng(rect.ne.latitude, rect.sw.longitude),
                new LatLng(rect.ne.latitude, rect.ne.longitude),
                new LatLng(rect.sw.latitude, rect.ne.longitude),
                new LatLng(rect.sw.latitude, rect.sw.longitude));
    }
}
