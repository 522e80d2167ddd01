/*
 * Parcelable state for the DAY_PARTS item that adds alert headlines to what WeatherTourItemState
 * holds. CREATOR rebuilds it from a Parcel, and equality and hashing combine the superclass result
 * with the headlines, which may be null.
 */
package com.belronor.wxworks;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

class WeatherTourItemDayPartsState extends WeatherTourItemState
{

    public static final Parcelable.Creator<WeatherTourItemDayPartsState> CREATOR= new Parcelable.Creator<WeatherTourItemDayPartsState>() {
        @Override
        public WeatherTourItemDayPartsState createFromParcel(Parcel parcel) {
            return new WeatherTourItemDayPartsState(parcel);
        }

        @Override
        public WeatherTourItemDayPartsState[] newArray(int size) {
            return new WeatherTourItemDayPartsState[size];
        }
    };

    private WxAlertHeadlines alertHeadlines;

    WeatherTourItemDayPartsState(WxAlertHeadlines alertHeadlines) {
        super(WeatherTourItem.DAY_PARTS);
        this.alertHeadlines = alertHeadlines;
    }

    /**
     * Reads the superclass fields first and then the headlines, matching the order writeToParcel
     * writes them; changing one order without the other breaks restore.
     */
    WeatherTourItemDayPartsState(Parcel parcel) {
        super(parcel);
        this.alertHeadlines = parcel.readParcelable(WxAlertHeadlines.class.getClassLoader());
    }

    WxAlertHeadlines getAlertHeadlines() {
        return alertHeadlines;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeParcelable(this.alertHeadlines, flags);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WeatherTourItemDayPartsState)) return false;
        // The superclass must also consider the states equal, so equal headlines alone are not
        // enough.
        if (!super.equals(o)) return false;
        WeatherTourItemDayPartsState that = (WeatherTourItemDayPartsState) o;
        return Objects.equals(alertHeadlines, that.alertHeadlines);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), alertHeadlines);
    }

    @Override
    public String toString() {
        return "WeatherTourItemDayPartsState{" +
                "alertHeadlines=" + alertHeadlines +
                "} " + super.toString();
    }
}
