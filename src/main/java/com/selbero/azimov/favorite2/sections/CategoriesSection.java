/*
 * Supplies the AdapterSection base with two pieces. One is a category row adapter, created without
 * a cursor and given the section title. The other is a loader that the data object builds for its
 * own categories.
 */
package com.selbero.azimov.favorite2.sections;

import android.database.Cursor;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.content.Loader;

import com.selbero.azimov.adapters.CategoryCursorAdapter;
import com.selbero.azimov.adapters.RowAdapter;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.preferences.FragmentHost;
import com.selbero.azimov.sections.AdapterSection;

/**
 * Detail section listing the categories the shown object belongs to.
 */
public class CategoriesSection extends AdapterSection {

    public CategoriesSection(Cursor cursor, FragmentHost fragment, DataObject dataSource) {
        super(cursor, fragment, dataSource);
    }

    @Override
    protected RowAdapter createAdapter() {
        // With no host activity attached, null is returned instead of an adapter.
        FragmentActivity activity = getFragmentHost();
        return activity == null ? null : new CategoryCursorAdapter(activity, null, title);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // dataSource is used without a null check, so this section needs a data object.
        return dataSource.getCategoriesLoader(context);
    }
}
