// Stand-in for the map SDK's tile cache (the maker's map SDK can't be had): nothing is downloaded, so nothing is kept.
package com.belronor.mapsdk.map;

public class WSIMapDataManager {
    public void clear() {
    }
}
