package com.belronor.wxworks;

import android.os.Parcel;

/**
 * The hourly forecast of a location, as its service answered it (JSON).
 */
class WxHourlyForecast extends WxServiceData {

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

    WxHourlyForecast(String json) {
        super(json);
    }
}
