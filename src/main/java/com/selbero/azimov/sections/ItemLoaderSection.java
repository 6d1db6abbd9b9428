/*
 * Shows venue rows through a VenueCursorAdapter. When the data source is a Venue, the rows come
 * from the loader for that venue's sub-venues; otherwise the loader yields no rows.
 */
package com.selbero.azimov.sections;

import android.database.Cursor;
import android.os.Bundle;

import androidx.loader.content.Loader;

import com.selbero.azimov.adapters.RowAdapter;
import com.selbero.azimov.adapters.VenueCursorAdapter;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Venue;
import com.selbero.azimov.preferences.FragmentHost;
import com.selbero.azimov.util.CursorLoader;

public class ItemLoaderSection extends AdapterSection {
    public ItemLoaderSection(Cursor cursor, FragmentHost fhost, DataObject dataSource) {
        super(cursor, fhost, dataSource);
    }

    @Override
    protected RowAdapter createAdapter() {
        return new VenueCursorAdapter(getFragmentHost());
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        DataObject dataObject = dataSource;
        if (dataObject instanceof Venue) {
            return ((Venue)dataObject).getSubvenuesLoader(getFragmentHost());
        }

        // A data object that is not a Venue gets an empty cursor loader instead of null, so the
        // adapter is given no rows rather than no loader.
        return CursorLoader.createEmpty(context);
    }
}
