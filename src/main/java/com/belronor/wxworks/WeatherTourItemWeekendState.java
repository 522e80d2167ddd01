/*
 * Holds the weekend tour item's state: the base item state plus its alert headlines. It is written
 * to and read from a Parcel in a fixed order, base fields first and headlines second, and the
 * Parcel constructor must read in that same order. equals and hashCode cover both the base fields
 * and the headlines.
 */
package com.belronor.wxworks;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

class WeatherTourItemWeekendState extends WeatherTourItemState {
    private WxAlertHeadlines alertHeadlines;

    WeatherTourItemWeekendState(WxAlertHeadlines wxAlertHeadlines) {
        // This state always belongs to the WEEKEND item.
        super(WeatherTourItem.WEEKEND);
        this.alertHeadlines = wxAlertHeadlines;
    }

    WeatherTourItemWeekendState(Parcel in) {
        super(in);

        // Comes after super(in) because writeToParcel writes the base fields before the headlines.
        alertHeadlines = in.readParcelable(WxAlertHeadlines.class.getClassLoader());
    }

    WxAlertHeadlines getAlertHeadlines() {
        return alertHeadlines;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeParcelable(alertHeadlines, flags);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WeatherTourItemWeekendState)) return false;
        // The base class compares its own fields, so two states with equal headlines still differ
        // if their base state differs.
        if (!super.equals(o)) return false;
        WeatherTourItemWeekendState that = (WeatherTourItemWeekendState) o;
        return Objects.equals(alertHeadlines, that.alertHeadlines);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), alertHeadlines);
    }

    @Override
    public String toString() {
        return "WeatherTourItemWeekendState{" +
                "alertHeadlines=" + alertHeadlines +
                "} " + super.toString();
    }

    /**
     * Parcelable requires this field to rebuild instances; createFromParcel goes through the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<WeatherTourItemWeekendState>
            CREATOR =
            new Parcelable.Creator<WeatherTourItemWeekendState>() {
                public WeatherTourItemWeekendState createFromParcel(
                        Parcel in) {
                    return new WeatherTourItemWeekendState(in);
                }

                public WeatherTourItemWeekendState[] newArray(int size) {
                    return new WeatherTourItemWeekendState[size];
                }
            };
}
