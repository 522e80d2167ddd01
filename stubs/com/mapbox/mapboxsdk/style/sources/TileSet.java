// Stand-in for the Mapbox Maps SDK's TileSet (the SDK is a native renderer that can't run here).
package com.mapbox.mapboxsdk.style.sources;

public class TileSet {
    private final String tilejson;
    private final String[] tiles;
    private String scheme = "xyz";

    public TileSet(String tilejson, String... tiles) {
        this.tilejson = tilejson;
        this.tiles = tiles;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getScheme() {
        return scheme;
    }

    public String[] getTiles() {
        return tiles;
    }
}
