/*
 * Shows rows related to the section's data object: the loader comes from the data object's own
 * related-rows loader, and the adapter that renders that cursor is chosen by the data object's
 * type.
 */
package com.selbero.azimov.sections;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.adapters.EventAdapter;
import com.selbero.azimov.adapters.RowAdapter;
import com.selbero.azimov.adapters.VenueCursorAdapter;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Event2;
import com.selbero.azimov.model.MediaEntity;
import com.selbero.azimov.model.Venue;
import com.selbero.azimov.preferences.FragmentHost;

import androidx.loader.content.Loader;

public class ActionSection extends AdapterSection {

    public ActionSection(Cursor currentSection, FragmentHost fragment, DataObject dataSource) {
        super(currentSection, fragment, dataSource);
    }

    @Override
    protected RowAdapter createAdapter() {
        // Stays null when there is no host activity or when the data object is neither an Event2
        // nor a Venue.
        RowAdapter adapter = null;
        FragmentActivity activity = getFragmentHost();
        if (activity != null) {
            if (dataSource instanceof Event2) {
                EventAdapter eventAdapter = EventAdapter.create2(activity, null, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The tag id is read back from the tapped row's view and passed on to open
                        // the matching category.
                        long tagId = EventAdapter.getTagId2(v);
                        MediaEntity.openCategory(tagId);
                    }
                }, "");

                // Event rows here use the short date form.
                eventAdapter.setShortDate(true);
                adapter = eventAdapter;
            } else if (dataSource instanceof Venue) {
                adapter = new VenueCursorAdapter(activity);
            }
        }
        return adapter;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The loader comes from the data object itself and does not depend on which adapter, if
        // any, was created.
        return dataSource.getRelatedLoader(context);
    }
}
