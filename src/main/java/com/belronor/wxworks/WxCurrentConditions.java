package com.belronor.wxworks;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * The current conditions at a location, as its service answered it (JSON).
 */
class WxCurrentConditions implements Parcelable {

    public static final Creator<WxCurrentConditions> CREATOR = new Creator<WxCurrentConditions>() {
        @Override
        public WxCurrentConditions createFromParcel(Parcel parcel) {
            return new WxCurrentConditions(parcel.readString());
        }

        @Override
        public WxCurrentConditions[] newArray(int size) {
            return new WxCurrentConditions[size];
        }
    };

    private final String json;

    WxCurrentConditions(String json) {
        this.json = json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(json);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WxCurrentConditions && Objects.equals(json, ((WxCurrentConditions) o).json);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(json);
    }

    @Override
    public String toString() {
        return "WxCurrentConditions{" + json + '}';
    }
}
