package com.belronor.wxworks;

import android.os.Parcel;

/**
 * The headlines of the weather alerts in force at a location, as its service answered it (JSON).
 */
class WxAlertHeadlines extends WxServiceData {

    public static final Creator<WxAlertHeadlines> CREATOR = new Creator<WxAlertHeadlines>() {
        @Override
        public WxAlertHeadlines createFromParcel(Parcel parcel) {
            return new WxAlertHeadlines(parcel.readString());
        }

        @Override
        public WxAlertHeadlines[] newArray(int size) {
            return new WxAlertHeadlines[size];
        }
    };

    WxAlertHeadlines(String json) {
        super(json);
    }
}
