// Stand-in for the map SDK's loop window (the maker's map SDK can't be had): the first and last frame times.
package com.belronor.mapsdk.map;

public class WSIRasterLayerLoopTimes {
    public long startMilli;
    public long endMilli;

    public WSIRasterLayerLoopTimes(long startMilli, long endMilli) {
        this.startMilli = startMilli;
        this.endMilli = endMilli;
    }
}
