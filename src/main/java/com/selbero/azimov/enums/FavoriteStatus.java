package com.selbero.azimov.enums;

/**
 * Status of a favorite item.
 */
public enum FavoriteStatus  {

    // item has not been favorite flagged
    UNSET,

    // item has been favorite flagged, locally or sync
    FAVORITED,

    // item's favorite flag has been remotely unset
    UNFAVORITED,

    // item has been favorite flagged, then remotely de-favorited: so local is ignored
    HIDDEN,

    // item is not favoritable, but may be missed by the resolver: do not edit
    UNFAVORITABLE,

    // item has FAVORITED but the sync api has not ackowledged action yet
    PENDING;

    public static FavoriteStatus fromOrdinal(int flag) {
        for ( int i = 0; i < FavoriteStatus.values().length ; i++) {
            if (FavoriteStatus.values()[i].ordinal() == flag) {
                return FavoriteStatus.values()[i];
            }
        }
        return UNSET;
    }

    // rank for the comparator
    private int mRank;

    public int getRank() {
        return mRank;
    }

    public void setRank(int rank) {
        mRank = rank;
    }
}
