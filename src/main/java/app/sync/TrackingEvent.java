/*
 * A parcelable tracking record of four strings: category, action, label and value. Equality and
 * hashCode use only the category, so two events with the same category but different actions count
 * as equal in sets and maps. The Parcel constructor reads the fields in the same order that
 * writeToParcel writes them, and both must change together. Both equals and hashCode dereference
 * category, so it must be non-null for events that are compared or hashed.
 */
package app.sync;

import android.os.Parcel;
import android.os.Parcelable;

public class TrackingEvent implements Parcelable {
    public String category;
    public String action;
    public String label;
    public String value;

    /**
     * Action, label and value stay null with this constructor; toString then shows
     * "category:null".
     */
    public TrackingEvent(String category) {
        this.category = category;
    }

    public TrackingEvent(String category, String action, String label, String value) {
        this.category = category;
        this.action = action;
        this.label = label;
        this.value = value;
    }

    /**
     * Must read in exactly the order writeToParcel writes: category, action, label, value.
     */
    public TrackingEvent(Parcel in) {
        this.category = in.readString();
        this.action = in.readString();
        this.label = in.readString();
        this.value = in.readString();
    }

    @Override
    public boolean equals(Object obj) {
        return ((obj instanceof TrackingEvent) && ((TrackingEvent) obj).category.equals(category));
    }

    @Override
    public int hashCode() {
        return category.hashCode();
    }

    @Override
    public String toString() {
        return category + ":" + action;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.category);
        dest.writeString(this.action);
        dest.writeString(this.label);
        dest.writeString(this.value);
    }

    /**
     * Android uses this to rebuild instances from a Parcel, through the Parcel constructor.
     */
    public static final Creator<TrackingEvent> CREATOR = new Creator<TrackingEvent>() {
        @Override
        public TrackingEvent createFromParcel(Parcel source) {
            return new TrackingEvent(source);
        }

        @Override
        public TrackingEvent[] newArray(int size) {
            return new TrackingEvent[size];
        }
    };
}
