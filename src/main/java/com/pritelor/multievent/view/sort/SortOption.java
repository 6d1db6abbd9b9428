/*
 * Immutable sort choice, made of an integer type and a display label, that can travel in a Bundle.
 * Equality and the hash code use both fields. The parcel writes the type and then the label, and
 * the Parcel constructor reads them back in that same order.
 */
package com.pritelor.multievent.view.sort;

import android.os.Parcel;
import android.os.Parcelable;

public class SortOption implements Parcelable {

    private final int type;
    private final String label;

    public SortOption(int type, String label) {
        this.type = type;
        this.label = label;
    }



    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SortOption that = (SortOption) o;

        if (type != that.type) return false;
        // Labels may be null; two null labels count as equal.
        return label != null ? label.equals(that.label) : that.label == null;

    }

    public int getType() {
        return type;
    }

    @Override
    public int hashCode() {
        int result = type;
        // Example: type 1 with a label whose hash is h gives 31 + h.
        result = 31 * result + (label != null ? label.hashCode() : 0);
        return result;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.label);
    }

    protected SortOption(Parcel in) {
        this.type = in.readInt();
        this.label = in.readString();
    }

    public static final Parcelable.Creator<SortOption> CREATOR = new Parcelable.Creator<SortOption>() {
        @Override
        public SortOption createFromParcel(Parcel source) {
            return new SortOption(source);
        }

        @Override
        public SortOption[] newArray(int size) {
            return new SortOption[size];
        }
    };
}
