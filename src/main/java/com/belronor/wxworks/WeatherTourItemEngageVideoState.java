/*
 * Parcelable playback state for the ENGAGE_VIDEO tour item that adds a set of headlines to the
 * base item state. Writing calls the base writer first and then appends the headline count and
 * each headline. The parcel constructor reads back in that same order and rebuilds the set.
 */
package com.belronor.wxworks;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

class WeatherTourItemEngageVideoState extends WeatherTourItemState {

    public static final Creator<WeatherTourItemEngageVideoState> CREATOR = new Creator<WeatherTourItemEngageVideoState>() {
        @Override
        public WeatherTourItemEngageVideoState createFromParcel(Parcel parcel) {
            return new WeatherTourItemEngageVideoState(parcel);
        }

        @Override
        public WeatherTourItemEngageVideoState[] newArray(int size) {
            return new WeatherTourItemEngageVideoState[size];
        }
    };

    private Set<WxHeadline> headlines;

    WeatherTourItemEngageVideoState(Set<WxHeadline> headlines) {
        super(WeatherTourItem.ENGAGE_VIDEO);
        this.headlines = headlines;
    }

    /**
     * Must read exactly what writeToParcel wrote: the base fields through super, then the count,
     * then that many headlines. The restored set is always a TreeSet, whatever set was passed to
     * the other constructor, so headlines come back in their natural ordering.
     */
    WeatherTourItemEngageVideoState(Parcel parcel) {
        super(parcel);
        int count = parcel.readInt();
        headlines = new TreeSet<>();
        final ClassLoader classLoader = getClass().getClassLoader();
        for (int i = 0; i < count; i++) {
            headlines.add(parcel.readParcelable(classLoader));
        }
    }

    Set<WxHeadline> getHeadlines() {
        return headlines;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(headlines.size());
        for (WxHeadline headline : headlines) {
            dest.writeParcelable(headline, flags);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WeatherTourItemEngageVideoState)) return false;
        if (!super.equals(o)) return false;
        WeatherTourItemEngageVideoState that = (WeatherTourItemEngageVideoState) o;
        // Set equality compares contents, so a state restored into a TreeSet still equals the
        // state it was written from when both hold the same headlines.
        return Objects.equals(headlines, that.headlines);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), headlines);
    }

    @Override
    public String toString() {
        return "WeatherTourItemEngageVideoState{" +
                "headlines=" + headlines +
                "} " + super.toString();
    }
}
