// Stand-in for the map SDK's map options (the maker's map SDK can't be had).
package com.belronor.mapsdk.map;

public class WSIMapOptions {
}
