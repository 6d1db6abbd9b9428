package com.selbero.azimov.sections;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import androidx.loader.content.Loader;

import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Venue;
import com.selbero.azimov.preferences.FragmentHost;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.EntityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the sub venues of the parent venue of the data source
 */
public class RelatedListSection extends RelatedBaseSection {

    /**
     * Creates a new related list section
     */
    public RelatedListSection(Cursor cursor, FragmentHost fhost, DataObject dataSource) {
        super(cursor, fhost, dataSource);
    }

    @Override
    protected void reloadData() {
        initLoader();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader mLoader = CursorLoader.createEmpty(getContext());
        // Without a parent venue the loader stays empty and the section is hidden at once.
        final Venue venueParent = EntityUtils.toVenue(dataSource);
        if (venueParent != null) {
            // load the sub venues
            mLoader = venueParent.getSubvenuesLoader(getContext());
        } else {
            View view = this.view;
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
        return mLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // create a list of venues to show
        List<Venue> venueList = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            // loop over all given locations
            // and add everything
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                // Column 0 holds the entity id; rows with -1 are skipped.
                long entityId = cursor.getLong(0);
                if (entityId != -1) {
                    venueList.add(new Venue(entityId));
                }
            }
        }

        // if we have a list view
        // load all the child items
        if (view != null) {
            // hide if there are no items
            if (venueList.isEmpty()) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
                venues = venueList;
                refresh();
            }
        }
    }
}
