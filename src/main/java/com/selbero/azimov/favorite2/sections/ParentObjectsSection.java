/*
 * Picks the row adapter by the runtime type of the shown object. The rows themselves always come
 * from the object's parent loader, so the type decides only how the parents are drawn.
 */
package com.selbero.azimov.favorite2.sections;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.content.Loader;

import com.selbero.azimov.adapters.EventAdapter;
import com.selbero.azimov.adapters.EventTypeAdapter;
import com.selbero.azimov.adapters.RowAdapter;
import com.selbero.azimov.adapters.VenueCursorAdapter;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Event2;
import com.selbero.azimov.model.EventType;
import com.selbero.azimov.model.Venue;
import com.selbero.azimov.preferences.FragmentHost;
import com.selbero.azimov.sections.AdapterSection;

/**
 * Detail section listing the objects that contain the shown one: the parent sessions of a
 * session, the main venue of a venue, the parent entities of an entity.
 */
public class ParentObjectsSection extends AdapterSection {

    public ParentObjectsSection(Cursor cursor, FragmentHost fragment, DataObject dataSource) {
        super(cursor, fragment, dataSource);
    }

    @Override
    protected RowAdapter createAdapter() {
        FragmentActivity activity = getFragmentHost();
        if (activity == null) {
            return null;
        }
        // Sessions get event rows with short dates; tapping a parent row queues a background task
        // for that session.
        if (dataSource instanceof Event2) {
            EventAdapter adapter = EventAdapter.create2(activity, null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long id = EventAdapter.getTagId2(v);
                    // A -1 id marks a row without a usable id; tapping such a row does nothing.
                    if (id != -1L) {
                        new Event2(id).queueBackgroundTask();
                    }
                }
            }, title);
            adapter.setShortDate(true);
            return adapter;
        } else if (dataSource instanceof Venue) {
            return new VenueCursorAdapter(activity);
        } else if (dataSource instanceof EventType) {
            return new EventTypeAdapter(activity, title);
        }
        // An object of any other type gets no adapter.
        return null;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // There is no null check on dataSource here; the object itself builds the loader of its
        // parents.
        return dataSource.getParentLoader(context);
    }
}
