/*
 * A place with a coordinate and optional names, built through Builder, which sets the coordinate
 * up front and fills in names by chained calls.
 */
package com.bradanor.velocityweather.Core.Models.Miscellaneous;

import com.bradanor.velocityweather.Core.Models.APIModel;
import com.google.android.gms.maps.model.LatLng;

/**
 * A named place at a coordinate; names stay null for a place known only by its coordinate.
 */
public class Placemark implements APIModel {
    public LatLng coordinate;
    public String fullName;
    public String city;

    public static Builder builder(LatLng coordinate) {
        return new Builder(coordinate);
    }

    public static class Builder {
        /**
         * build returns this same instance each time, so builder calls made after build still
         * change the placemark already returned.
         */
        private final Placemark placemark = new Placemark();

        Builder(LatLng coordinate) {
            placemark.coordinate = coordinate;
        }

        public Builder fullName(String fullName) {
            placemark.fullName = fullName;
            return this;
        }

        public Builder city(String city) {
            placemark.city = city;
            return this;
        }

        public Placemark build() {
            return placemark;
        }
    }
}
