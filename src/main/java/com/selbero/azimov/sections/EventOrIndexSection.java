/*
 * Shows sponsor rows in a TitledCursorAdapter in details mode, and picks the loader by section
 * type: the event's sponsors for an EVENT section and the event type's sponsors for an INDEX
 * section.
 */
package com.selbero.azimov.sections;

import android.database.Cursor;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.content.Loader;

import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Event2;
import com.selbero.azimov.model.EventType;
import com.selbero.azimov.enums.ResultKind;
import com.selbero.azimov.preferences.FragmentHost;
import com.selbero.azimov.adapters.RowAdapter;
import com.selbero.azimov.adapters.TitledCursorAdapter;
import com.selbero.azimov.util.CursorLoader;

/**
 * This displays the list of children of either an event type or
 * an index item
 */
public class EventOrIndexSection extends AdapterSection {

    /**
     * Create row section
     */
    public EventOrIndexSection(Cursor typeCursor, FragmentHost activity,
            DataObject dataRow) {

        super(typeCursor, activity, dataRow);
    }

    @Override
    protected RowAdapter createAdapter() {
        RowAdapter adapter = null;

        // The empty statement covers the no-host case and leaves the adapter null.
        if (getFragmentHost() == null) ; else {
            adapter = new TitledCursorAdapter(getFragmentHost());
            adapter.enableDetailsMode();
        }

        return adapter;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {

        // Starting from an empty loader means that a missing host, or any other section type,
        // still returns a loader that is not null.
        CursorLoader cl = CursorLoader.createEmpty(getContext());

        final FragmentActivity activity = getFragmentHost();
        if (activity != null) {
            // The casts expect an EVENT section to carry an Event2 and an INDEX section to carry
            // an EventType; a mismatch throws ClassCastException.
            if (isSectionType(ResultKind.EVENT)) {
                cl = ((Event2) dataSource).createSponsorLoader(activity);
            } else {
                if (isSectionType(ResultKind.INDEX)) {
                    cl = ((EventType) dataSource).getSponsorsLoader(activity);
                }
            }
        }

        return cl;
    }
}
