package com.belronor.wxworks;

import android.os.Parcel;

/**
 * The daily forecast of a location, as its service answered it (JSON).
 */
class WxDailyForecast extends WxServiceData {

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

    WxDailyForecast(String json) {
        super(json);
    }
}
