/*
 * Wraps WSIPushAlertDetails, the Parcelable record of one alert push, so it can travel in an
 * Intent or Bundle and be rebuilt on the other side. writeToParcel and the Parcel constructor must
 * move the same nine fields in the same order. CREATOR is how Android calls that constructor. The
 * outer class has no members of its own.
 */
package com.belnotra.weather.app.model.response;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * A weather-alert push.
 */
public class WSIPushPayload {

    /** What the app keeps of an alert push: where, which alert, and the ad-hoc alert's content. */
    public static class WSIPushAlertDetails implements Parcelable {
        /**
         * May be null: writeParcelable records a null and readParcelable returns null.
         */
        private Location alertLocation;
        private String location;
        private String type;
        private String title;
        /**
         * A primitive int, so it reads 0 when never set.
         */
        private int typeInt;
        private String description;
        private String URL;
        private String thumbURl;
        private String adHocAlertType;

        public WSIPushAlertDetails() {
        }

        protected WSIPushAlertDetails(Parcel in) {
            // Reads the fields in exactly the order writeToParcel writes them. A field added,
            // removed or moved in one method but not the other shifts every later value and
            // corrupts the rebuilt object. Location's class loader is passed so the nested
            // Location can be recreated.
            alertLocation = in.readParcelable(Location.class.getClassLoader());
            location = in.readString();
            type = in.readString();
            title = in.readString();
            typeInt = in.readInt();
            description = in.readString();
            URL = in.readString();
            thumbURl = in.readString();
            adHocAlertType = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(alertLocation, flags);
            dest.writeString(location);
            dest.writeString(type);
            dest.writeString(title);
            dest.writeInt(typeInt);
            dest.writeString(description);
            dest.writeString(URL);
            dest.writeString(thumbURl);
            dest.writeString(adHocAlertType);
        }

        @Override
        public int describeContents() {
            // Returns zero because no field carries a file descriptor.
            return 0;
        }

        /**
         * Parcelable requires a public static field named CREATOR, and Android looks it up by that
         * name when unparcelling.
         */
        public static final Creator<WSIPushAlertDetails> CREATOR = new Creator<WSIPushAlertDetails>() {
            @Override
            public WSIPushAlertDetails createFromParcel(Parcel in) {
                return new WSIPushAlertDetails(in);
            }

            @Override
            public WSIPushAlertDetails[] newArray(int size) {
                // Lets Parcel build typed arrays of this class.
                return new WSIPushAlertDetails[size];
            }
        };

        // The same alert after a trip through an intent (MainActivity removes it from the tray list).
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof WSIPushAlertDetails)) return false;
            WSIPushAlertDetails that = (WSIPushAlertDetails) o;
            // Compares typeInt, title, type, location and description. alertLocation, URL,
            // thumbURl and adHocAlertType are ignored, so two pushes that differ only in those
            // fields are equal.
            return typeInt == that.typeInt && Objects.equals(title, that.title) && Objects.equals(type, that.type)
                    && Objects.equals(location, that.location) && Objects.equals(description, that.description);
        }

        @Override
        public int hashCode() {
            // Hashes the same five fields as equals.
            return Objects.hash(typeInt, title, type, location, description);
        }

        public Location getAlertLocation() {
            return alertLocation;
        }

        public void setAlertLocation(Location alertLocation) {
            this.alertLocation = alertLocation;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getTypeInt() {
            return typeInt;
        }

        public void setTypeInt(int typeInt) {
            this.typeInt = typeInt;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getURL() {
            return URL;
        }

        public void setURL(String URL) {
            this.URL = URL;
        }

        public String getThumbURl() {
            return thumbURl;
        }

        public void setThumbURl(String thumbURl) {
            this.thumbURl = thumbURl;
        }

        public String getAdHocAlertType() {
            return adHocAlertType;
        }

        public void setAdHocAlertType(String adHocAlertType) {
            this.adHocAlertType = adHocAlertType;
        }
    }
}
