package com.belronor.wxworks;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * A weather service's answer for a location, kept as the JSON it answered; each service's data is a subclass.
 */
abstract class WxServiceData implements Parcelable {

    private final String json;

    WxServiceData(String json) {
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
        return o != null && o.getClass() == getClass() && Objects.equals(json, ((WxServiceData) o).json);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(json);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + json + '}';
    }
}
