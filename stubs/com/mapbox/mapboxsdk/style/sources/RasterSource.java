// Stand-in for the Mapbox Maps SDK's RasterSource (the SDK is a native renderer that can't run here).
package com.mapbox.mapboxsdk.style.sources;

public class RasterSource extends Source {
    private final TileSet tileSet;

    public RasterSource(String id, TileSet tileSet, int tileSize) {
        super(id);
        this.tileSet = tileSet;
    }

    /** The URL of tile z/x/y, as the renderer asks for it (TMS rows count from the bottom). */
    public String getTileUrl(int z, int x, int y) {
        int row = "tms".equals(tileSet.getScheme()) ? (1 << z) - 1 - y : y;
        return tileSet.getTiles()[0].replace("{z}", Integer.toString(z)).replace("{x}", Integer.toString(x))
                .replace("{y}", Integer.toString(row));
    }
}
