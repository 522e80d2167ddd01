/*
 * Holds map helpers: WMSMapRect is a value key that pairs a map box's two corners with the pixel
 * size of its image.
 */
package com.bradanor.velocityweather.Utilities;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.Objects;

public final class MapHelper {
    private MapHelper() {
    }

    /**
     * A map box and the pixel size of the image drawn over it; the key of cached WMS frames.
     */
    public static class WMSMapRect {
        public final LatLng ne;
        public final LatLng sw;
        public final int imageWidth;
        public final int imageHeight;
        /**
         * Built from both corners, and left out of equals and hashCode because it follows from ne
         * and sw.
         */
        public final LatLngBounds frame;

        public WMSMapRect(LatLng ne, LatLng sw, int imageWidth, int imageHeight) {
            this.ne = ne;
            this.sw = sw;
            this.imageWidth = imageWidth;
            this.imageHeight = imageHeight;
            this.frame = LatLngBounds.builder().include(ne).include(sw).build();
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof WMSMapRect)) {
                return false;
            }
            WMSMapRect other = (WMSMapRect) o;
            // Equal only when both corners and both pixel sizes match, so the same box at another
            // image size is a different key; hashCode uses the same four fields to stay
            // consistent.
            return ne.equals(other.ne) && sw.equals(other.sw) && imageWidth == other.imageWidth
                    && imageHeight == other.imageHeight;
        }

        @Override
        public int hashCode() {
            return Objects.hash(ne, sw, imageWidth, imageHeight);
        }
    }
}
