/*
 * Holds a place's name and coordinates, supplies the geocode text that the weather queries use,
 * and carries itself across a Parcel. CREATOR reads name, latitude and longitude in the order
 * writeToParcel writes them, and Java evaluates the constructor arguments left to right, which
 * keeps the two doubles in their places.
 */
package com.belronor.wxworks;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;
import java.util.Objects;

/**
 * A place that the weather data is fetched for: its name and coordinates.
 */
public class WxLocation implements Parcelable {

    public static final Creator<WxLocation> CREATOR = new Creator<WxLocation>() {
        @Override
        public WxLocation createFromParcel(Parcel parcel) {
            return new WxLocation(parcel.readString(), parcel.readDouble(), parcel.readDouble());
        }

        @Override
        public WxLocation[] newArray(int size) {
            return new WxLocation[size];
        }
    };

    private final String locationName;
    private final double latitude;
    private final double longitude;

    public WxLocation(String locationName, double latitude, double longitude) {
        this.locationName = locationName;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getLocationName() {
        return locationName;
    }

    /** "latitude,longitude", as the weather services take it. */
    String geocode() {
        // Two decimals with the US locale, so the separator is a dot: 40.7128, -74.0060 gives
        // "40.71,-74.01".
        return String.format(Locale.US, "%.2f,%.2f", latitude, longitude);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(locationName);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WxLocation)) return false;
        WxLocation that = (WxLocation) o;
        // Compares the exact doubles, not the rounded geocode, so latitudes 40.711 and 40.712
        // differ although both give 40.71.
        return latitude == that.latitude && longitude == that.longitude && Objects.equals(locationName, that.locationName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(locationName, latitude, longitude);
    }

    @Override
    public String toString() {
        // Shows the rounded geocode, so two unequal locations can print alike.
        return "WxLocation{" + locationName + ", " + geocode() + '}';
    }
}
