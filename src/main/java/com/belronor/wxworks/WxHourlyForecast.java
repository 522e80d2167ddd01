package com.belronor.wxworks;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * The hourly forecast of a location, as its service answered it (JSON).
 */
class WxHourlyForecast implements Parcelable {

    public static final Creator<WxHourlyForecast> CREATOR = new Creator<WxHourlyForecast>() {
        @Override
        public WxHourlyForecast createFromParcel(Parcel parcel) {
            return new WxHourlyForecast(parcel.readString());
        }

        @Override
        public WxHourlyForecast[] newArray(int size) {
            return new WxHourlyForecast[size];
        }
    };

    private final String json;

    WxHourlyForecast(String json) {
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
        return o instanceof WxHourlyForecast && Objects.equals(json, ((WxHourlyForecast) o).json);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(json);
    }

    @Override
    public String toString() {
        return "WxHourlyForecast{" + json + '}';
    }
}
