// Stand-in for the map SDK's raster layer (the maker's map SDK can't be had): a named product and the time modes it has.
package com.belronor.mapsdk.map;

import java.util.Locale;

public class WSIMapRasterLayer {
    private final String name;
    private final boolean hasPast;
    private final boolean hasFuture;

    public WSIMapRasterLayer(String name, boolean hasPast, boolean hasFuture) {
        this.name = name;
        this.hasPast = hasPast;
        this.hasFuture = hasFuture;
    }

    public String getName() {
        return name;
    }

    public String getLayerIdentifier() {
        return "raster." + name;
    }

    public boolean supportsTimeDisplayMode(WSIMapRasterLayerTimeDisplayMode mode) {
        switch (mode) {
            case PAST:
                return hasPast;
            case FUTURE:
                return hasFuture;
            default:
                return hasPast && hasFuture;
        }
    }

    public String getLegendName(WSIMapRasterLayerTimeDisplayMode mode, boolean withExtension) {
        String legend = "legend_" + name.toLowerCase(Locale.US);
        return withExtension ? legend + ".png" : legend;
    }

    @Override
    public String toString() {
        return name;
    }
}
