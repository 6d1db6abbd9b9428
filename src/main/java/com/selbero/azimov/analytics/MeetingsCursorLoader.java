package com.selbero.azimov.analytics;

import android.database.Cursor;
import android.os.Bundle;

import com.selbero.azimov.Controller;
import com.selbero.azimov.database.UserDataStore;
import com.selbero.azimov.favorite.ActionCallback;
import com.selbero.azimov.model.Meeting;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.CursorUtils;
import com.selbero.azimov.util.QueryBuilder;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Helper class for loading meeting content.
 * <p/>
 */

public class MeetingsCursorLoader implements LoaderManager.LoaderCallbacks<Cursor> {

    private List<Meeting> items = new ArrayList<>();

    /**
     * Callback for when the meeting items are loaded.
     */
    private ActionCallback listener;

    /**
     * @return the user database
     */
    private SQLiteDatabase openDatabase() {
        return UserDataStore.getInstance().getWritableDatabase();
    }

    /**
     * Start the meeting loader.
     */
    public void initLoader(LoaderManager loaderManager) {

        // Now init the loader
        loaderManager.restartLoader(13, null, this);
    }

    /**
     * Create the cursor loader for all meetings.
     *
     * @param id   the loader id
     * @param args the argument bundle
     * @return the loader we created
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        QueryBuilder query = new QueryBuilder();

        query.append("Select "
                + CursorUtils.toColumnList(EnumSet.allOf(Meeting.MeetingColumn.class))
                + " from " + Meeting.tableName);

        // All meetings are selected, with no filter or order.
        return new CursorLoader(Controller.getAppContext(), query, openDatabase());
    }


    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A null, closed or already exhausted cursor leaves the previous items in place.
        if (data != null && !data.isClosed() && !data.isAfterLast()) {
            // Items are replaced, not appended, on each new result.
            items.clear();

            while (data.moveToNext()) {
                items.add(new Meeting(data));
            }
            // The listener is told only when a usable cursor arrived.
            if (listener != null) {
                listener.onComplete();
            }
        }
    }

    public void setListener(ActionCallback listener) {
        this.listener = listener;
    }

    /**
     * The iterator reads the live list, so a reload while iterating changes what it sees.
     */
    public Iterator<Meeting> getItems() {
        return items.iterator();
    }

    public void removeMissing(String serials) {
        openDatabase().delete(Meeting.tableName, "_id NOT IN (" + serials + ")", null);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
}
