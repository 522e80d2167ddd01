/*
 * Wraps the current-conditions JSON answer; the parent writes only the JSON string to a Parcel, so
 * CREATOR rebuilds it by reading that one string back.
 */
package com.belronor.wxworks;

import android.os.Parcel;

/**
 * The current conditions at a location, as its service answered it (JSON).
 */
class WxCurrentConditions extends WxServiceData {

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

    WxCurrentConditions(String json) {
        super(json);
    }
}
