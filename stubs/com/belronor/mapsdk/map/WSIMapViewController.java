// Stand-in for the map SDK's view controller (the maker's map SDK can't be had): passes the loop speed to the map.
package com.belronor.mapsdk.map;

public class WSIMapViewController {
    private final WSIMap map;

    WSIMapViewController(WSIMap map) {
        this.map = map;
    }

    public void setRasterLayerFrameLoopingSpeed(long frameStep, long loopDuration, long startDwell, long endDwell) {
        map.setLoopingSpeed(frameStep, loopDuration, startDwell, endDwell);
    }
}
