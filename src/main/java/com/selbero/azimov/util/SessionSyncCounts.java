/*
 * Each count runs an EventFavorites query and reduces its cursor to a row count through count,
 * which closes the cursor whatever happens.
 */
package com.selbero.azimov.util;

import android.database.Cursor;

import com.selbero.azimov.database.EventFavorites;

/**
 * Counts of the session favourites of the current event not yet synchronised, for the debug info.
 */
public final class SessionSyncCounts {

    private SessionSyncCounts() {
    }

    /** @return favourites not yet sent to the favourites sync */
    public static int getUnsyncedSessions() {
        return count(EventFavorites.queryUnsynced());
    }

    /** @return favourites not yet sent to the external sync */
    public static int getUnsyncedExternalSessions() {
        return count(EventFavorites.queryUnsyncedExt());
    }

    private static int count(Cursor cursor) {
        try {
            // A null cursor counts as 0; the finally block closes the cursor even when getCount
            // throws, and passes null to closeQuietly as well.
            return cursor != null ? cursor.getCount() : 0;
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
    }
}
