/*
 * Holds the SEVEN_DAY tour item's state, the base WeatherTourItemState fields plus alert headlines
 * and the daily forecast, and carries it across a Parcel. The base fields are written first, then
 * headlines, then forecast; the Parcel constructor reads in that same order, so the two must
 * change together. equals and hashCode take in the base result, so two states match only when all
 * of these match.
 */
package com.belronor.wxworks;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * State of the SEVEN_DAY item: the base time and progress plus its alert headlines and data.
 */
class WeatherTourItemSevenDayState extends WeatherTourItemState {

    /**
     * Android rebuilds the state through this CREATOR, which calls the Parcel constructor.
     */
    public static final Parcelable.Creator<WeatherTourItemSevenDayState> CREATOR = new Parcelable.Creator<WeatherTourItemSevenDayState>() {
        @Override
        public WeatherTourItemSevenDayState createFromParcel(Parcel parcel) {
            return new WeatherTourItemSevenDayState(parcel);
        }

        @Override
        public WeatherTourItemSevenDayState[] newArray(int size) {
            return new WeatherTourItemSevenDayState[size];
        }
    };

    private final WxAlertHeadlines alertHeadlines;
    private final WxDailyForecast dailyForecast;

    WeatherTourItemSevenDayState(WxAlertHeadlines alertHeadlines, WxDailyForecast dailyForecast) {
        super(WeatherTourItem.SEVEN_DAY);
        this.alertHeadlines = alertHeadlines;
        this.dailyForecast = dailyForecast;
    }

    WeatherTourItemSevenDayState(Parcel parcel) {
        super(parcel);
        alertHeadlines = parcel.readParcelable(WxAlertHeadlines.class.getClassLoader());
        // Each class's loader lets readParcelable find its CREATOR; a null written field is read
        // back as null.
        dailyForecast = parcel.readParcelable(WxDailyForecast.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeParcelable(alertHeadlines, flags);
        parcel.writeParcelable(dailyForecast, flags);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WeatherTourItemSevenDayState)) return false;
        if (!super.equals(o)) return false;
        WeatherTourItemSevenDayState that = (WeatherTourItemSevenDayState) o;
        return Objects.equals(alertHeadlines, that.alertHeadlines) && Objects.equals(dailyForecast, that.dailyForecast);
    }

    @Override
    public int hashCode() {
        // The base hash is included because equals also compares the base fields.
        return Objects.hash(super.hashCode(), alertHeadlines, dailyForecast);
    }

    @Override
    public String toString() {
        return "WeatherTourItemSevenDayState{" +
                "alertHeadlines=" + alertHeadlines +
                ", dailyForecast=" + dailyForecast +
                "} " + super.toString();
    }
}
