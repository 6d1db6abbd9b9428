/*
 * Shows events related to an Event2 in a short-date EventAdapter supplied by ProductBase; tapping
 * a row opens a MediaEntity category by the row's tag id.
 */
package com.selbero.azimov.sections;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import androidx.loader.content.Loader;

import app.info.ProductBase;

import com.selbero.azimov.adapters.EventAdapter;
import com.selbero.azimov.adapters.RowAdapter;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Event2;
import com.selbero.azimov.model.MediaEntity;
import com.selbero.azimov.preferences.FragmentHost;

public class MapSection extends AdapterSection {

    /**
     * Create row section
     */
    public MapSection(Cursor typeCursor, FragmentHost activity,
            DataObject dataRow) {

        super(typeCursor, activity, dataRow);
    }

    @Override
    protected RowAdapter createAdapter() {
        final EventAdapter adapter = ProductBase.getInstance().
                createCursorAdapter(getFragmentHost(), null,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // The tag id stored on the row view is passed as it is to
                                // MediaEntity.openCategory.
                                final long tagId = EventAdapter.getTagId2(view);

                                MediaEntity.openCategory(tagId);
                            }
                        }, "");
        adapter.setShortDate(true);

        return adapter;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {

        // Stays null for any data object that is not an Event2.
        Loader<Cursor> cl = null;
        
        if (dataSource instanceof Event2) {
            cl = ((Event2)dataSource).createRelatedLoader(getFragmentHost());
        }

        return cl;
    }
}
