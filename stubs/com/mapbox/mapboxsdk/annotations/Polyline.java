// Stand-in for the Mapbox Maps SDK's Polyline annotation (the SDK is a native renderer that can't run here).
package com.mapbox.mapboxsdk.annotations;

public class Polyline {
}
