/*
 * Always draws rows with EventTypeAdapter under the section title. Where the rows come from
 * depends on the type of the shown object: a session's types, an entity's children, or otherwise
 * the object's related loader.
 */
package com.selbero.azimov.favorite2.sections;

import android.database.Cursor;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.content.Loader;

import com.selbero.azimov.adapters.EventTypeAdapter;
import com.selbero.azimov.adapters.RowAdapter;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Event2;
import com.selbero.azimov.model.EventType;
import com.selbero.azimov.preferences.FragmentHost;
import com.selbero.azimov.sections.AdapterSection;

/**
 * Detail section listing the people and entities linked to the shown object, by name.
 */
public class ParticipantsSection extends AdapterSection {

    public ParticipantsSection(Cursor cursor, FragmentHost fragment, DataObject dataSource) {
        super(cursor, fragment, dataSource);
    }

    @Override
    protected RowAdapter createAdapter() {
        FragmentActivity activity = getFragmentHost();
        // Returns null instead of an adapter when no host activity is attached.
        return activity == null ? null : new EventTypeAdapter(activity, title);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The people of a session are its event types; those of an entity are its children.
        if (dataSource instanceof Event2) {
            return ((Event2) dataSource).createTypeLoader(context, false);
        } else if (dataSource instanceof EventType) {
            return ((EventType) dataSource).createChildrenLoader(context, false);
        }
        // Any other data object falls back to its related-objects loader.
        return dataSource.getRelatedLoader(context);
    }
}
