package com.belronor.wxworks;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * The daily forecast of a location, as its service answered it (JSON).
 */
class WxDailyForecast implements Parcelable {

    public static final Creator<WxDailyForecast> CREATOR = new Creator<WxDailyForecast>() {
        @Override
        public WxDailyForecast createFromParcel(Parcel parcel) {
            return new WxDailyForecast(parcel.readString());
        }

        @Override
        public WxDailyForecast[] newArray(int size) {
            return new WxDailyForecast[size];
        }
    };

    private final String json;

    WxDailyForecast(String json) {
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
        return o instanceof WxDailyForecast && Objects.equals(json, ((WxDailyForecast) o).json);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(json);
    }

    @Override
    public String toString() {
        return "WxDailyForecast{" + json + '}';
    }
}
