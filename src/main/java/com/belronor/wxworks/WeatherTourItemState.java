/*
 * Base playback state of a tour item: how long it has been visible and the matching percent
 * progress. The two are kept in step, so setting either one recomputes the other from the item's
 * displayTimeMillis. Subclasses append their own fields to the parcel after the three written here
 * and read them back in the same order.
 */
package com.belronor.wxworks;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

abstract class WeatherTourItemState implements Parcelable {

    private static final String TAG = WeatherTourItemState.class.getSimpleName();

    private final WeatherTourItem item;
    private long timeVisibleMillis;
    private int progress;

    WeatherTourItemState(WeatherTourItem item) {
        this.item = item;
    }

    WeatherTourItemState(Parcel parcel) {
        item = WeatherTourItem.valueOfID(parcel.readInt());
        timeVisibleMillis = parcel.readLong();
        progress = parcel.readInt();
    }

    WeatherTourItem getItem() {
        return item;
    }

    long getTimeVisibleMillis() {
        return timeVisibleMillis;
    }

    void setTimeVisibleMillis(long timeVisibleMillis) {
        ALog.d.tagFmt(TAG, "setTimeVisibleMillis :: timeVisibleMillis = %d", timeVisibleMillis);

        this.timeVisibleMillis = timeVisibleMillis;
        // The percent is truncated toward zero: with displayTimeMillis 10000, 2599 ms gives 25.99,
        // stored as 25.
        progress = (int) ((((double) timeVisibleMillis) / (double) item.displayTimeMillis) * 100);
    }

    long getTimeLeftVisibleMillis() {
        // Goes negative if timeVisibleMillis was set past displayTimeMillis, since nothing here
        // clamps it.
        return item.displayTimeMillis - timeVisibleMillis;
    }

    int getProgress() {
        return progress;
    }

    void setProgress(int progress) {
        ALog.d.tagFmt(TAG, "setProgress :: progress = %d", progress);

        this.progress = progress;
        // Inverse of setTimeVisibleMillis, so a round trip loses precision: progress 25 of 10000
        // ms gives 2500 ms, not the 2599 that produced it.
        timeVisibleMillis = (long) ((progress / 100.0) * item.displayTimeMillis);
    }

    void rewindToBeginning() {
        ALog.d.tagMsg(TAG, "rewindToBeginning");

        setTimeVisibleMillis(0);
    }

    void rewindToEnd() {
        ALog.d.tagMsg(TAG, "rewindToEnd");

        setTimeVisibleMillis(item.displayTimeMillis);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(item.id);
        dest.writeLong(timeVisibleMillis);
        dest.writeInt(progress);
    }

    @Override
    public String toString() {
        return "WeatherTourItemState{" +
                "item=" + item +
                ", timeVisibleMillis=" + timeVisibleMillis +
                ", progress=" + progress +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares only the base fields and accepts any subclass. WeatherTourItemEngageVideoState
        // calls this first and then compares its own headlines.
        if (!(o instanceof WeatherTourItemState)) return false;
        WeatherTourItemState that = (WeatherTourItemState) o;
        return timeVisibleMillis == that.timeVisibleMillis &&
                progress == that.progress &&
                item == that.item;
    }

    @Override
    public int hashCode() {
        return Objects.hash(item, timeVisibleMillis, progress);
    }
}
