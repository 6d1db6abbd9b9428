/*
 * Shows a dialog listing map regions from a cursor loaded by a LoaderManager. restoreState wraps
 * the region adapter in a MergeAdapter and starts loader 0. onCreateLoader supplies the loader,
 * onLoadFinished swaps the cursor in and reveals the list, and onLoaderReset detaches it.
 */
package com.selbero.azimov.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.selbero.azimov.adapters.MapRegionAdapter;
import com.selbero.azimov.model.MapRegion;

import app.config.SemanticStrings;

import androidx.loader.app.LoaderManager;

public class CursorDialogFragment
        extends CheckableListFragment
        implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Set in restoreState and used by the loader callbacks, which swap its cursor.
     */
    private MapRegionAdapter adapter;

    @Override
    public void onActivityCreated(Bundle arguments) {
        super.onActivityCreated(arguments);

        // setPadding takes raw pixels, so this spacing does not scale with screen density.
        getListView().setPadding(10, 10, 10, 10);
    }

    @Override
    protected void restoreState(Bundle arguments) {
        com.commonsware.cwac.merge.MergeAdapter eventBaseAdapter = new com.commonsware.cwac.merge.MergeAdapter();

        getDialog().setTitle(SemanticStrings.getMapsFloorplansList());

        // Starts with a null cursor, so rows appear only after onLoadFinished swaps one in; the
        // click listener passed here dismisses the dialog.
        adapter = new MapRegionAdapter(getActivity(), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        eventBaseAdapter.addAdapter(adapter);

        applyListAdapter(eventBaseAdapter);

        // Loader id 0 must match the only case handled in onCreateLoader.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public androidx.loader.content.Loader<Cursor> onCreateLoader(int loaderId, Bundle arguments) {
        switch (loaderId) {
            case 0:
                return MapRegion.createRegionsAdapter(getActivity());
        }
        // Any loader id other than 0 yields no loader.
        return null;
    }

    @Override
    public void onLoadFinished(androidx.loader.content.Loader<Cursor> loader, Cursor cursor) {
        adapter.swapCursor(cursor);
        // The content is marked shown only once a cursor has arrived.
        setContentShown(true);
    }

    @Override
    public void onLoaderReset(androidx.loader.content.Loader<Cursor> loader) {
        // Releases the old cursor on reset; the guard covers a reset before restoreState set the adapter.
        if (adapter != null) {
            adapter.swapCursor(null);
        }
    }
}
