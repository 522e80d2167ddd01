// Stand-in for the map SDK's map delegate (the maker's map SDK can't be had); the "Actve" spelling is the SDK's.
package com.belronor.mapsdk.map;

public interface WSIMapDelegate {
    void onActiveRasterLayerTilesFrameChanged(int frame, int frameCount, long startTime, long frameTime, WSIRasterLayerLoopTimes loopTimes);

    void onActiveRasterLayerDataDisplayModeChanged(WSIMapRasterLayerDataDisplayMode displayMode);

    void onActiveRasterLayerTimeDisplayModeChanged(WSIMapRasterLayerTimeDisplayMode displayMode);

    void onActiveRasterLayerTilesUpdateFailed(String errorMessage);

    void onActveRasterLayerLoopTimesChanged(WSIRasterLayerLoopTimes loopTimes);

    void onActiveRasterLayerChanged(WSIMapRasterLayer rasterLayer);

    void onTimeChanged(String encodedTime, long timeMillis);

    void onGeoOverlayUpdated(WSIMapGeoOverlay geoOverlay);

    void onGeoOverlayUpdateFailed(WSIMapGeoOverlay geoOverlay);

    void onDataStartLoading();

    void onDataCompleted();

    void onDataFailed(String errorMessage);
}
