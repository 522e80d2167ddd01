// Stand-in for the map SDK (the maker's map SDK can't be had): how a time picks a frame.
package com.belronor.mapsdk.map;

public enum WSIMapSelectMode {
    NEAREST
}
