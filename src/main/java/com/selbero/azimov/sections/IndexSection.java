/*
 * Lists an event type's events together with their categories, using an EventTypeAdapter in
 * details mode.
 */
package com.selbero.azimov.sections;

import android.database.Cursor;
import android.os.Bundle;

import androidx.loader.content.Loader;

import com.selbero.azimov.adapters.EventTypeAdapter;
import com.selbero.azimov.adapters.RowAdapter;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.EventType;
import com.selbero.azimov.preferences.FragmentHost;
import com.selbero.azimov.util.CursorLoader;

public class IndexSection extends AdapterSection {

    /**
     * Create row section
     */
    public IndexSection(Cursor typeCursor, FragmentHost activity,
                        DataObject dataRow) {

        super(typeCursor, activity, dataRow);
    }

    @Override
    protected RowAdapter createAdapter() {
        // The extra true argument sets this adapter apart from the one IndexListSection builds.
        RowAdapter adapter = new EventTypeAdapter(getFragmentHost(), true, "");
        adapter.enableDetailsMode();

        return adapter;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {

        if (dataSource instanceof EventType) {
            return ((EventType) dataSource).getEventsLoaderWithCategories(getFragmentHost());
        }

        // A data object that is not an EventType gets an empty loader, never null.
        return CursorLoader.createEmpty(getContext());
    }
}
