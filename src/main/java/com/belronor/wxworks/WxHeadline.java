/*
 * Holds one headline from the headlines service, with its id, texts, priority, thumbnail and
 * optional day and hour bindings, and carries it across a Parcel. Ordering, equality and hashing
 * look only at priority and id, so a TreeSet keeps one headline per priority and id and puts lower
 * numbers first. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them, with the two times sent as Serializable.
 */
package com.belronor.wxworks;

import android.os.Parcel;
import android.os.Parcelable;

import org.joda.time.DateTime;

import java.util.Objects;

/**
 * A headline of the headlines service. Headlines order by priority (a lower number comes first), then by id.
 */
public abstract class WxHeadline implements Parcelable, Comparable<WxHeadline> {

    /**
     * The id may be null; compareTo then compares it as the text "null".
     */
    private final String id;
    private final String title;
    private final String description;
    private final int priority;
    private final String thumbnailUrl;
    private final DateTime bindToDateStart;
    private final DateTime bindToDateEndTimeStart;

    WxHeadline(String id, String title, String description, int priority, String thumbnailUrl,
               DateTime bindToDateStart, DateTime bindToDateEndTimeStart) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.priority = priority;
        this.thumbnailUrl = thumbnailUrl;
        this.bindToDateStart = bindToDateStart;
        this.bindToDateEndTimeStart = bindToDateEndTimeStart;
    }

    WxHeadline(Parcel parcel) {
        id = parcel.readString();
        title = parcel.readString();
        description = parcel.readString();
        priority = parcel.readInt();
        thumbnailUrl = parcel.readString();
        // readSerializable returns null when null was written, so a missing binding survives the
        // round trip.
        bindToDateStart = (DateTime) parcel.readSerializable();
        bindToDateEndTimeStart = (DateTime) parcel.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeInt(priority);
        dest.writeString(thumbnailUrl);
        dest.writeSerializable(bindToDateStart);
        dest.writeSerializable(bindToDateEndTimeStart);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getPriority() {
        return priority;
    }

    /** The image of a video headline, or the icon code of a web-content headline. */
    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    /** The start of the day the headline belongs to, or null. */
    public DateTime getBindToDateStart() {
        return bindToDateStart;
    }

    /** The start of the hour the headline belongs to, or null. */
    public DateTime getBindToDateEndTimeStart() {
        return bindToDateEndTimeStart;
    }

    @Override
    public int compareTo(WxHeadline other) {
        // For example, priorities 1 and 3 compare negative, so 1 comes first; with equal
        // priorities the id text decides, e.g. "a" before "b".
        int byPriority = Integer.compare(priority, other.priority);
        return byPriority != 0 ? byPriority : String.valueOf(id).compareTo(String.valueOf(other.id));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass check makes headlines of different subclasses unequal even with the same id
        // and priority.
        if (o == null || getClass() != o.getClass()) return false;
        WxHeadline that = (WxHeadline) o;
        // Only priority and id count, the same keys that compareTo and hashCode use.
        return priority == that.priority && Objects.equals(id, that.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, priority);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{id='" + id + "', title='" + title + "', priority=" + priority + '}';
    }
}
