/*
 * Holds the CURRENTS tour item's state, the base WeatherTourItemState fields plus alert headlines
 * and current conditions, and carries it across a Parcel. The Parcel constructor must read in the
 * order writeToParcel writes: base first, then headlines, then conditions, or every later value
 * shifts. equals and hashCode fold in the base result, so two states match only when the base
 * fields and both data objects match.
 */
package com.belronor.wxworks;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * State of the CURRENTS item: the base time and progress plus its alert headlines and data.
 */
class WeatherTourItemCurrentsState extends WeatherTourItemState {

    /**
     * Android rebuilds the state from a Parcel through this CREATOR, which calls the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<WeatherTourItemCurrentsState> CREATOR = new Parcelable.Creator<WeatherTourItemCurrentsState>() {
        @Override
        public WeatherTourItemCurrentsState createFromParcel(Parcel parcel) {
            return new WeatherTourItemCurrentsState(parcel);
        }

        @Override
        public WeatherTourItemCurrentsState[] newArray(int size) {
            return new WeatherTourItemCurrentsState[size];
        }
    };

    private final WxAlertHeadlines alertHeadlines;
    private final WxCurrentConditions currentConditions;

    WeatherTourItemCurrentsState(WxAlertHeadlines alertHeadlines, WxCurrentConditions currentConditions) {
        super(WeatherTourItem.CURRENTS);
        this.alertHeadlines = alertHeadlines;
        this.currentConditions = currentConditions;
    }

    WeatherTourItemCurrentsState(Parcel parcel) {
        super(parcel);
        // Each read uses that class's loader to find its CREATOR; a field written as null comes
        // back null.
        alertHeadlines = parcel.readParcelable(WxAlertHeadlines.class.getClassLoader());
        currentConditions = parcel.readParcelable(WxCurrentConditions.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeParcelable(alertHeadlines, flags);
        parcel.writeParcelable(currentConditions, flags);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof lets a subclass instance pass this check; the base equals then compares the
        // shared fields.
        if (!(o instanceof WeatherTourItemCurrentsState)) return false;
        if (!super.equals(o)) return false;
        WeatherTourItemCurrentsState that = (WeatherTourItemCurrentsState) o;
        return Objects.equals(alertHeadlines, that.alertHeadlines) && Objects.equals(currentConditions, that.currentConditions);
    }

    @Override
    public int hashCode() {
        // Mixes in the base hash so the hash agrees with equals, which also checks the base
        // fields.
        return Objects.hash(super.hashCode(), alertHeadlines, currentConditions);
    }

    @Override
    public String toString() {
        return "WeatherTourItemCurrentsState{" +
                "alertHeadlines=" + alertHeadlines +
                ", currentConditions=" + currentConditions +
                "} " + super.toString();
    }
}
