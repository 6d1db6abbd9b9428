/*
 * Describes one tab of search results: a query, a sort order and the Bundle of arguments handed to
 * that tab's fragment. It can travel inside a Bundle as a Parcelable. create stores the sort's
 * ordinal in the extras under ARG_SORT. Parceling writes the query, the extras and the sort
 * ordinal in an order the creator reads back unchanged.
 */
package com.selbero.azimov.multievent;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class SearchParams implements Parcelable {
    public static final Creator<SearchParams> CREATOR = new SearchParamsCreator();

    /**
     * Ordinals are stored in bundles and parcels, so reordering these constants changes what saved
     * values mean; NONE is 0 and ALPHABETICAL is 3.
     */
    public enum SortOrder {
        NONE, DATE, DISTANCE, ALPHABETICAL;

        /**
         * Unknown ordinals map to NONE; for example, 3 gives ALPHABETICAL and 7 gives NONE.
         */
        public static SortOrder fromOrdinal(int ordinal) {
            for (SortOrder sort : SortOrder.values()) {
                if (sort.ordinal() == ordinal) {
                    return sort;
                }
            }
            return SortOrder.NONE;
        }
    }
    
    private String query;
    private SortOrder sort;
    private Bundle extras;

    public static SearchParams create(String query, SortOrder sort) {
        Bundle extras = new Bundle();
        extras.putInt("ARG_SORT", sort.ordinal());
        return new SearchParams(query, sort, extras);
    }

    public SearchParams(String query, SortOrder sort, Bundle extras) {
        this.query = query;
        this.sort = sort;
        this.extras = extras;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * @return the sort order for this search result
     */
    public SortOrder getSort() {
        return sort;
    }

    /**
     * @return the extras (the sort ordinal under "ARG_SORT") that the result fragment takes as its arguments
     */
    public Bundle getExtras() {
        return extras;
    }

    /**
     * @return the query for this search result
     */
    public String getQuery() {
        return query;
    }

    /**
     * The write order must match createFromParcel: query, then extras, then the sort ordinal.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(query);
        dest.writeBundle(extras);
        dest.writeInt(sort.ordinal());
    }

    private static class SearchParamsCreator implements Parcelable.Creator<SearchParams> {

        @Override
        public SearchParams createFromParcel(final Parcel source) {
            String query = source.readString();
            Bundle extras = source.readBundle();
            int sortValue = source.readInt();
            SortOrder sort = SortOrder.fromOrdinal(sortValue);
            return new SearchParams(query, sort, extras);
        }

        @Override
        public SearchParams[] newArray(final int size) {
            return new SearchParams[size];
        }
    }
}
