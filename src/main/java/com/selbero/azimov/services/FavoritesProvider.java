/*
 * Maps a favorite type to the database query that returns its favorites not yet synced. The event,
 * index, venue and attendee types each use their own query. Any other value is logged and yields
 * null, so callers must handle a null cursor.
 */
package com.selbero.azimov.services;

import android.database.Cursor;

import com.selbero.azimov.util.LogUtils;
import com.selbero.azimov.database.AttendeeFavorites;
import com.selbero.azimov.database.EventFavorites;
import com.selbero.azimov.database.EventTypeFavorites;
import com.selbero.azimov.database.VenueFavoritesDao;

import java.util.HashMap;

/**
 * Class that knows how to provide unsynced Favorites for a given
 * category/identifier.
 */
public class FavoritesProvider {

    public FavoritesProvider() {
        new HashMap<>();
    }


    public Cursor getFavoritesCursor(FavoriteSyncApi.FavoriteType ty) {

        switch (ty) {
            case event:
                return EventFavorites.queryUnsyncedExt();
            case index:
                return EventTypeFavorites.getUnsynchronisedExtFavorites();
            case venue:
                return VenueFavoritesDao.queryUnsynchronisedExt();
            case attendee:
                return AttendeeFavorites.queryUnsyncedExt();
            default:
                // The default branch only logs, then falls through to the null return.
                LogUtils.logWtf("SyncPackage", "unknown favorite type ='" + ty.name() + "'");
        }
        return null;
    }

}
