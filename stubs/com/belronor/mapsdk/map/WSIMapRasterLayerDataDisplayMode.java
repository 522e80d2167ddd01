// Stand-in for the map SDK (the maker's map SDK can't be had): how the active raster layer shows its frames.
package com.belronor.mapsdk.map;

public enum WSIMapRasterLayerDataDisplayMode {
    LOOPING, STATIC
}
