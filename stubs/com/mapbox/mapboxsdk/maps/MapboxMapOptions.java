// Stand-in for Mapbox's map options (the Mapbox Android SDK is not served): only the type the map view's constructor takes.
package com.mapbox.mapboxsdk.maps;

public class MapboxMapOptions {
}
