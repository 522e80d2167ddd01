// Stand-in for the map SDK (the maker's map SDK can't be had): which side of now the active raster layer's frames cover.
package com.belronor.mapsdk.map;

public enum WSIMapRasterLayerTimeDisplayMode {
    PAST, FUTURE, PAST_FUTURE
}
