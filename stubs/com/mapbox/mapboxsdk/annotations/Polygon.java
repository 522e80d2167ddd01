// Stand-in for the Mapbox Maps SDK's Polygon annotation (the SDK is a native renderer that can't run here).
package com.mapbox.mapboxsdk.annotations;

public class Polygon {
}
