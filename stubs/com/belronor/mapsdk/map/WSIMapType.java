// Stand-in for the map SDK (the maker's map SDK can't be had): the base map styles.
package com.belronor.mapsdk.map;

public enum WSIMapType {
    SATELLITE_DARK, SATELLITE_LIGHT, LIGHT, DARK
}
