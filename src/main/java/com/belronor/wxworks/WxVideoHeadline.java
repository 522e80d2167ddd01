/*
 * Adds a video content URL to a headline and carries it through a Parcel. The parcel constructor
 * reads the superclass fields first and then the URL, which is the same order writeToParcel writes
 * them.
 */
package com.belronor.wxworks;

import android.os.Parcel;

import org.joda.time.DateTime;

/**
 * A headline with a video to play.
 */
public class WxVideoHeadline extends WxHeadline {

    /**
     * CREATOR rebuilds the headline through the private parcel constructor, so unparcelling yields
     * this subclass with its URL.
     */
    public static final Creator<WxVideoHeadline> CREATOR = new Creator<WxVideoHeadline>() {
        @Override
        public WxVideoHeadline createFromParcel(Parcel parcel) {
            return new WxVideoHeadline(parcel);
        }

        @Override
        public WxVideoHeadline[] newArray(int size) {
            return new WxVideoHeadline[size];
        }
    };

    private final String videoContentUrl;

    WxVideoHeadline(String id, String title, String description, int priority, String thumbnailUrl,
                    DateTime bindToDateStart, DateTime bindToDateEndTimeStart, String videoContentUrl) {
        super(id, title, description, priority, thumbnailUrl, bindToDateStart, bindToDateEndTimeStart);
        this.videoContentUrl = videoContentUrl;
    }

    private WxVideoHeadline(Parcel parcel) {
        super(parcel);
        // Must come after super(parcel) and in the order writeToParcel writes, or every later
        // field is read from the wrong place.
        videoContentUrl = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(videoContentUrl);
    }

    public String getVideoContentUrl() {
        return videoContentUrl;
    }
}
