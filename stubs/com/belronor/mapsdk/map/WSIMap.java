// Stand-in for the maker's map SDK map (a renderer that can't be had): keeps camera, layers, overlays, markers and loop state, and reports changes to its delegate on the main thread.
package com.belronor.mapsdk.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;

import com.belronor.mapsdk.markers.WSIMarkerView;
import com.belronor.mapsdk.markers.WSIMarkerViewOptions;
import com.belronor.mapsdk.utils.WCameraPosition;
import com.belronor.mapsdk.utils.WLatLng;
import com.weather.pangea.event.CameraChangedEvent;
import com.weather.pangea.map.camera.CancelableCallback;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Consumer;

public class WSIMap {
    private static final long HOUR = 3_600_000L;

    private final WSIMapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final EventBus eventBus = EventBus.builder().logNoSubscriberMessages(false).sendNoSubscriberEvent(false).build();
    private final List<WSIMapRasterLayer> rasterLayers = new ArrayList<>();
    private final List<WSIMapGeoOverlay> geoOverlays = new ArrayList<>();
    private final List<WSIMarkerView> markers = new ArrayList<>();
    private final Map<WSIMapRasterLayer, Integer> transparency = new HashMap<>();
    private final Runnable loopStep = this::nextLoopFrame;
    private WCameraPosition camera = WCameraPosition.newLatLngZoom(new WLatLng(0, 0), 0);
    private WSIMapType mapType = WSIMapType.LIGHT;
    private WSIMapDelegate delegate;
    private WSIMapRasterLayer activeRasterLayer;
    private WSIMapRasterLayerTimeDisplayMode timeDisplayMode = WSIMapRasterLayerTimeDisplayMode.PAST;
    private WSIMapRasterLayerDataDisplayMode dataDisplayMode = WSIMapRasterLayerDataDisplayMode.STATIC;
    private WSIRasterLayerLoopTimes loopTimes;
    private long pastLimit, futureLimit;
    private int frameLimit;
    private long frameStep = 5 * 60_000L, loopDuration = 8_000L, startDwell, endDwell;
    private int frame, frameCount;
    private int attributionGravity;
    private int[] attributionMargins;

    WSIMap(WSIMapView mapView) {
        this.mapView = mapView;
        rasterLayers.add(new WSIMapRasterLayer("None", false, false));
        rasterLayers.add(new WSIMapRasterLayer("RadarSmooth", true, true));
        rasterLayers.add(new WSIMapRasterLayer("Satellite", true, false));
        rasterLayers.add(new WSIMapRasterLayer("TemperatureLand", true, true));
        rasterLayers.add(new WSIMapRasterLayer("WindSpeed", true, true));
        rasterLayers.add(new WSIMapRasterLayer("SnowFall", true, false));
        rasterLayers.add(new WSIMapRasterLayer("RoadWeather", true, false));
        for (String overlay : new String[]{"Earthquakes", "StormTracks", "Lightning", "Flood", "Marine",
                "Severe", "TropicalTracks", "Tropical", "TrafficIncidents"}) {
            geoOverlays.add(new WSIMapGeoOverlay(overlay));
        }
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    public void setDelegate(WSIMapDelegate delegate) {
        this.delegate = delegate;
    }

    public boolean isReady() {
        return mapView.isReady();
    }

    public WCameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(WCameraPosition position) {
        camera = position;
        eventBus.post(new CameraChangedEvent(position));
    }

    public void animateCamera(WCameraPosition position, int durationMs, CancelableCallback callback) {
        moveCamera(position);
        if (callback != null) {
            handler.postDelayed(callback::onFinish, durationMs);
        }
    }

    public WSIMapType getMapType() {
        return mapType;
    }

    public void setMapType(WSIMapType mapType) {
        this.mapType = mapType;
        mapView.setBackgroundColor(baseColor());
    }

    public WSIMarkerView addMarker(WSIMarkerViewOptions options) {
        WSIMarkerView marker = new WSIMarkerView(options);
        markers.add(marker);
        return marker;
    }

    public void removeMarker(WSIMarkerView marker) {
        markers.remove(marker);
    }

    public void setAttributionGravityMargins(int gravity, int left, int top, int right, int bottom) {
        attributionGravity = gravity;
        attributionMargins = new int[]{left, top, right, bottom};
    }

    public void snapshot(OnWSIMapSnapshotReady callback, Object options) {
        int width = mapView.getWidth() > 0 ? mapView.getWidth() : 256;
        int height = mapView.getHeight() > 0 ? mapView.getHeight() : 256;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(baseColor());
        if (mapView.getWidth() > 0) {
            mapView.draw(canvas);
        }
        handler.post(() -> callback.onSnapshotReady(bitmap));
    }

    private int baseColor() {
        if (mapType == null) {
            return 0xFFE8E4D8;
        }
        switch (mapType) {
            case SATELLITE_DARK:
                return 0xFF1B2A1B;
            case SATELLITE_LIGHT:
                return 0xFF4F6B3A;
            case DARK:
                return 0xFF242424;
            default:
                return 0xFFE8E4D8;
        }
    }

    public List<WSIMapRasterLayer> getAvailableRasterLayers() {
        return rasterLayers;
    }

    public void addRasterLayer(WSIMapRasterLayer rasterLayer) {
        rasterLayers.add(rasterLayer);
    }

    public WSIMapRasterLayer getActiveRasterLayer() {
        return activeRasterLayer;
    }

    public void setActiveRasterLayer(WSIMapRasterLayer rasterLayer, WSIMapView view) {
        activeRasterLayer = rasterLayer;
        notifyDelegate(WSIMapDelegate::onDataStartLoading);
        notifyDelegate(d -> d.onActiveRasterLayerChanged(rasterLayer));
        updateLoopTimes();
        frame = nowFrame();
        reportFrame();
        notifyDelegate(WSIMapDelegate::onDataCompleted);
    }

    public int getActiveRasterLayerTransparency(WSIMapRasterLayer rasterLayer) {
        Integer value = transparency.get(rasterLayer);
        return value != null ? value : 0;
    }

    public void setActiveRasterLayerTransparency(WSIMapRasterLayer rasterLayer, int value) {
        transparency.put(rasterLayer, value);
    }

    public List<WSIMapGeoOverlay> getAllGeoOverlays() {
        return geoOverlays;
    }

    public void updateMapOverlaysVisibility(WSIMapView view) {
    }

    void overlayUpdated(WSIMapGeoOverlay overlay) {
        notifyDelegate(d -> d.onGeoOverlayUpdated(overlay));
    }

    public WSIMapRasterLayerTimeDisplayMode getActiveRasterLayerTimeDisplayMode() {
        return timeDisplayMode;
    }

    public void setActiveRasterLayerTimeDisplayMode(WSIMapRasterLayerTimeDisplayMode mode) {
        timeDisplayMode = mode;
        notifyDelegate(d -> d.onActiveRasterLayerTimeDisplayModeChanged(mode));
        updateLoopTimes();
        frame = nowFrame();
        reportFrame();
    }

    public WSIMapRasterLayerDataDisplayMode getActiveRasterLayerDataDisplayMode() {
        return dataDisplayMode;
    }

    public void setActiveRasterLayerDataDisplayMode(WSIMapRasterLayerDataDisplayMode mode) {
        if (dataDisplayMode != mode) {
            dataDisplayMode = mode;
            notifyDelegate(d -> d.onActiveRasterLayerDataDisplayModeChanged(mode));
        }
        resumeLooping();
    }

    public void setTimeLimitsForLooping(long past, long future) {
        pastLimit = past;
        futureLimit = future;
        updateLoopTimes();
    }

    public void setFrameLimitForLooping(int limit) {
        frameLimit = limit;
        updateLoopTimes();
    }

    public void setActiveRasterLayerTilesFrame(int index) {
        frame = index < 0 ? nowFrame() : Math.min(index, Math.max(0, frameCount - 1));
        reportFrame();
    }

    public void setActiveRasterLayerTilesTime(long timeMillis, WSIMapSelectMode selectMode) {
        if (loopTimes != null) {
            int index = Math.round((timeMillis - loopTimes.startMilli) / (float) frameStep);
            frame = Math.max(0, Math.min(index, frameCount - 1));
        }
        reportFrame();
    }

    void setLoopingSpeed(long frameStep, long loopDuration, long startDwell, long endDwell) {
        this.frameStep = frameStep;
        this.loopDuration = loopDuration;
        this.startDwell = startDwell;
        this.endDwell = endDwell;
        updateLoopTimes();
    }

    void resumeLooping() {
        handler.removeCallbacks(loopStep);
        if (dataDisplayMode == WSIMapRasterLayerDataDisplayMode.LOOPING && mapView.isResumed() && frameCount > 1) {
            handler.postDelayed(loopStep, loopDuration / frameCount);
        }
    }

    void pauseLooping() {
        handler.removeCallbacks(loopStep);
    }

    private void nextLoopFrame() {
        frame = (frame + 1) % frameCount;
        reportFrame();
        long delay = loopDuration / frameCount;
        delay += frame == frameCount - 1 ? endDwell : frame == 0 ? startDwell : 0;
        handler.postDelayed(loopStep, delay);
    }

    private void updateLoopTimes() {
        if (activeRasterLayer == null || !activeRasterLayer.supportsTimeDisplayMode(WSIMapRasterLayerTimeDisplayMode.PAST)
                && !activeRasterLayer.supportsTimeDisplayMode(WSIMapRasterLayerTimeDisplayMode.FUTURE)) {
            loopTimes = null;
            frameCount = 0;
            return;
        }
        long now = System.currentTimeMillis() / frameStep * frameStep;
        long past = timeDisplayMode == WSIMapRasterLayerTimeDisplayMode.FUTURE ? 0 : pastLimit > 0 ? pastLimit : 2 * HOUR;
        long future = timeDisplayMode == WSIMapRasterLayerTimeDisplayMode.PAST ? 0 : futureLimit > 0 ? futureLimit : 6 * HOUR;
        long start = now - past;
        frameCount = (int) ((past + future) / frameStep) + 1;
        if (frameLimit > 0 && frameCount > frameLimit) {
            start += (frameCount - frameLimit) * frameStep;
            frameCount = frameLimit;
        }
        WSIRasterLayerLoopTimes times = new WSIRasterLayerLoopTimes(start, start + (frameCount - 1) * frameStep);
        loopTimes = times;
        frame = Math.min(frame, frameCount - 1);
        notifyDelegate(d -> d.onActveRasterLayerLoopTimesChanged(times));
        resumeLooping();
    }

    private int nowFrame() {
        if (loopTimes == null) {
            return 0;
        }
        int index = (int) ((System.currentTimeMillis() - loopTimes.startMilli) / frameStep);
        return Math.max(0, Math.min(index, frameCount - 1));
    }

    private void reportFrame() {
        final int index = frame, count = frameCount;
        final WSIRasterLayerLoopTimes times = loopTimes;
        final long start = times != null ? times.startMilli : 0;
        final long frameTime = times != null ? start + index * frameStep : 0;
        if (delegate == null || mapView.isDestroyed()) {
            return;
        }
        delegate.onActiveRasterLayerTilesFrameChanged(index, count, start, frameTime, times);
        if (times != null && delegate != null) {
            SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'", Locale.US);
            iso.setTimeZone(TimeZone.getTimeZone("UTC"));
            delegate.onTimeChanged(iso.format(new Date(frameTime)), frameTime);
        }
    }

    private void notifyDelegate(Consumer<WSIMapDelegate> call) {
        handler.post(() -> {
            if (delegate != null && !mapView.isDestroyed()) {
                call.accept(delegate);
            }
        });
    }
}
