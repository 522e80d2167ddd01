// Stand-in for the Mapbox Maps SDK's Projection (the SDK is a native renderer that can't run here): Web Mercator over the map view's size.
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.geometry.VisibleRegion;

public class Projection {
    private final MapboxMap map;

    Projection(MapboxMap map) {
        this.map = map;
    }

    private double worldSize() {
        return 512 * Math.pow(2, map.getCameraPosition().zoom);
    }

    private static double x(double lon) {
        return (lon + 180) / 360;
    }

    private static double y(double lat) {
        double phi = Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, lat)));
        return (1 - Math.log(Math.tan(phi) + 1 / Math.cos(phi)) / Math.PI) / 2;
    }

    /**
     * Only the target and zoom are used, so the bearing, tilt and padding that the SDK's
     * projection honours have no effect.
     */
    public PointF toScreenLocation(LatLng location) {
        CameraPosition camera = map.getCameraPosition();
        double size = worldSize();
        return new PointF((float) ((x(location.getLongitude()) - x(camera.target.getLongitude())) * size + map.width() / 2.0),
                (float) ((y(location.getLatitude()) - y(camera.target.getLatitude())) * size + map.height() / 2.0));
    }

    public LatLng fromScreenLocation(PointF point) {
        CameraPosition camera = map.getCameraPosition();
        double size = worldSize();
        double px = x(camera.target.getLongitude()) + (point.x - map.width() / 2.0) / size;
        double py = y(camera.target.getLatitude()) + (point.y - map.height() / 2.0) / size;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * py))));
        return new LatLng(lat, px * 360 - 180);
    }

    public VisibleRegion getVisibleRegion() {
        int w = map.width();
        int h = map.height();
        LatLng farLeft = fromScreenLocation(new PointF(0, 0));
        LatLng farRight = fromScreenLocation(new PointF(w, 0));
        LatLng nearLeft = fromScreenLocation(new PointF(0, h));
        LatLng nearRight = fromScreenLocation(new PointF(w, h));
        return new VisibleRegion(farLeft, farRight, nearLeft, nearRight, LatLngBounds.from(farLeft.getLatitude(),
                nearRight.getLongitude(), nearRight.getLatitude(), farLeft.getLongitude()));
    }
}
