/*
 * A headline kind that adds no fields of its own. Both constructors pass everything to the
 * superclass, so its Parcel form is exactly the superclass's.
 */
package com.belronor.wxworks;

import android.os.Parcel;

import org.joda.time.DateTime;

/**
 * A headline shown as text with the icon named by its thumbnail code.
 */
public class WxWebContentHeadline extends WxHeadline {

    /**
     * Without its own CREATOR, unparcelling would have no way to produce this subclass, and its
     * instances could not be rebuilt as this type.
     */
    public static final Creator<WxWebContentHeadline> CREATOR = new Creator<WxWebContentHeadline>() {
        @Override
        public WxWebContentHeadline createFromParcel(Parcel parcel) {
            return new WxWebContentHeadline(parcel);
        }

        @Override
        public WxWebContentHeadline[] newArray(int size) {
            return new WxWebContentHeadline[size];
        }
    };

    WxWebContentHeadline(String id, String title, String description, int priority, String thumbnailUrl,
                         DateTime bindToDateStart, DateTime bindToDateEndTimeStart) {
        super(id, title, description, priority, thumbnailUrl, bindToDateStart, bindToDateEndTimeStart);
    }

    private WxWebContentHeadline(Parcel parcel) {
        super(parcel);
    }
}
