/*
 * State of the MAP tour item with nothing beyond the base fields; writing, comparing and hashing
 * are all inherited, and the Parcel constructor and CREATOR only let Android rebuild it.
 */
package com.belronor.wxworks;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * State of the MAP item: the base time and progress only.
 */
class WeatherTourItemMapState extends WeatherTourItemState {

    public static final Parcelable.Creator<WeatherTourItemMapState> CREATOR = new Parcelable.Creator<WeatherTourItemMapState>() {
        @Override
        public WeatherTourItemMapState createFromParcel(Parcel parcel) {
            return new WeatherTourItemMapState(parcel);
        }

        @Override
        public WeatherTourItemMapState[] newArray(int size) {
            return new WeatherTourItemMapState[size];
        }
    };

    WeatherTourItemMapState() {
        super(WeatherTourItem.MAP);
    }

    WeatherTourItemMapState(Parcel parcel) {
        super(parcel);
    }
}
