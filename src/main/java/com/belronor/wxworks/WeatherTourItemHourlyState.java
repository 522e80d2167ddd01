/*
 * Holds the HOURLY tour item's state, the base WeatherTourItemState fields plus alert headlines
 * and the hourly forecast, and carries it across a Parcel. writeToParcel writes the base fields,
 * then headlines, then forecast, and the Parcel constructor must read them back in exactly that
 * order. equals and hashCode include the base result, so both data objects and the base fields
 * must match.
 */
package com.belronor.wxworks;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * State of the HOURLY item: the base time and progress plus its alert headlines and data.
 */
class WeatherTourItemHourlyState extends WeatherTourItemState {

    /**
     * Android uses this CREATOR to rebuild the state through the Parcel constructor.
     */
    public static final Parcelable.Creator<WeatherTourItemHourlyState> CREATOR = new Parcelable.Creator<WeatherTourItemHourlyState>() {
        @Override
        public WeatherTourItemHourlyState createFromParcel(Parcel parcel) {
            return new WeatherTourItemHourlyState(parcel);
        }

        @Override
        public WeatherTourItemHourlyState[] newArray(int size) {
            return new WeatherTourItemHourlyState[size];
        }
    };

    private final WxAlertHeadlines alertHeadlines;
    private final WxHourlyForecast hourlyForecast;

    WeatherTourItemHourlyState(WxAlertHeadlines alertHeadlines, WxHourlyForecast hourlyForecast) {
        super(WeatherTourItem.HOURLY);
        this.alertHeadlines = alertHeadlines;
        this.hourlyForecast = hourlyForecast;
    }

    WeatherTourItemHourlyState(Parcel parcel) {
        super(parcel);
        // The class loader lets readParcelable find each type's CREATOR; null written stays null
        // on reading.
        alertHeadlines = parcel.readParcelable(WxAlertHeadlines.class.getClassLoader());
        hourlyForecast = parcel.readParcelable(WxHourlyForecast.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeParcelable(alertHeadlines, flags);
        parcel.writeParcelable(hourlyForecast, flags);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WeatherTourItemHourlyState)) return false;
        if (!super.equals(o)) return false;
        WeatherTourItemHourlyState that = (WeatherTourItemHourlyState) o;
        // Objects.equals treats two null fields as equal, so states without data can still match.
        return Objects.equals(alertHeadlines, that.alertHeadlines) && Objects.equals(hourlyForecast, that.hourlyForecast);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), alertHeadlines, hourlyForecast);
    }

    @Override
    public String toString() {
        return "WeatherTourItemHourlyState{" +
                "alertHeadlines=" + alertHeadlines +
                ", hourlyForecast=" + hourlyForecast +
                "} " + super.toString();
    }
}
