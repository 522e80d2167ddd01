package com.belronor.wxworks;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * The headlines of the weather alerts in force at a location, as its service answered it (JSON).
 */
class WxAlertHeadlines implements Parcelable {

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

    private final String json;

    WxAlertHeadlines(String json) {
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
        return o instanceof WxAlertHeadlines && Objects.equals(json, ((WxAlertHeadlines) o).json);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(json);
    }

    @Override
    public String toString() {
        return "WxAlertHeadlines{" + json + '}';
    }
}
