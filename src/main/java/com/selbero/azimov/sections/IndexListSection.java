/*
 * Lists child rows for an EventType or a Venue with an EventTypeAdapter in details mode: events
 * for an EventType data object and event types for a Venue.
 */
package com.selbero.azimov.sections;

import android.database.Cursor;
import android.os.Bundle;

import androidx.loader.content.Loader;

import com.selbero.azimov.adapters.EventTypeAdapter;
import com.selbero.azimov.adapters.RowAdapter;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.EventType;
import com.selbero.azimov.model.Venue;
import com.selbero.azimov.preferences.FragmentHost;

public class IndexListSection extends AdapterSection {
  
    /**
     * Create row section
     */
    public IndexListSection(Cursor cursor, FragmentHost activity, DataObject dataRow) {
        super(cursor, activity, dataRow);
    }

    @Override
    protected RowAdapter createAdapter() {
        RowAdapter adapter = new EventTypeAdapter(getFragmentHost(), "");
        adapter.enableDetailsMode();

        return adapter;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        
        // Any other type of data object gets a null loader.
        Loader<Cursor> result = null;
        
        if (dataSource instanceof EventType) {
            // Both branches load with the section's context.
            result = ((EventType)dataSource).getEventsLoader(getContext());
        } else if (dataSource instanceof Venue) {
            result = ((Venue)dataSource).getEventTypesLoader(getContext());
        }
        
        return result;
    }
}
