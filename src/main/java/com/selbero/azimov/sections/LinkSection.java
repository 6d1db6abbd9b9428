/*
 * Shows a detail row for the section's data object. When the style options carry a url or a
 * feedback_set, the adapter gets a one-row in-memory cursor holding that value and no loader is
 * started. Otherwise the loader fetches the data extensions keyed by value, which is read from the
 * section cursor. show3 simply runs this conditional loader start.
 */
package com.selbero.azimov.sections;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.adapters.DetailRowAdapter;
import com.selbero.azimov.adapters.RowAdapter;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.preferences.FragmentHost;

import androidx.loader.content.Loader;

public class LinkSection extends AdapterSection {

    /**
     * Read from column index 3 of the section cursor; passed to the row adapter and used as the
     * key for the data extensions loader.
     */
    protected String value = "";

    public LinkSection(Cursor currentSection, FragmentHost fragment, DataObject dataSource) {
        super(currentSection, fragment, dataSource);
        // The section cursor must already sit on a row with at least four columns.
        value = this.cursor.getString(3);
    }

    private boolean hasNoLinks() {
        // True only when neither key is present; either key alone is enough to skip loading.
        return !(styleOptions.has("url") || styleOptions.has("feedback_set"));
    }

    @Override
    protected void initLoader() {
        // only launch the loader if no link is configured
        if (hasNoLinks()) super.initLoader();
    }

    @Override
    protected RowAdapter createAdapter() {
        DetailRowAdapter rowAdapter = createDataAdapter();
        // With no host activity the null adapter is returned and no cursor is swapped in.
        if (rowAdapter != null) {

            // enable the details mode on the row adapter
            rowAdapter.enableDetailsMode();

            // When both keys are present, url wins, because only the first matching branch runs.
            if (styleOptions.has("url")) {
                String url = styleOptions.optString("url", "");
                // A single-row cursor with id -1 carries the link in "value"; the display columns
                // stay empty and serial_ref holds the data source's getSerial() value.
                MatrixCursor matrixCursor = new MatrixCursor(new String[] {"_id", "value", "title", "subtitle", "link", "picture_url", "table_name", "serial_ref"}, 1);
                matrixCursor.addRow(new Object[] {-1, url, "", "", "", "", "", dataSource.getSerial()});
                rowAdapter.swapCursor(matrixCursor);
            } else if (styleOptions.has("feedback_set")) {
                String feedbackSet = styleOptions.optString("feedback_set", "");
                // Same column layout as the url branch, with the feedback set in value.
                MatrixCursor matrixCursor = new MatrixCursor(new String[] {"_id", "value", "title", "subtitle", "link", "picture_url", "table_name", "serial_ref"}, 1);
                matrixCursor.addRow(new Object[] {-1, feedbackSet, "", "", "", "", "", dataSource.getSerial()});
                rowAdapter.swapCursor(matrixCursor);
            }
        }
        return rowAdapter;
    }

    protected DetailRowAdapter createDataAdapter() {
        FragmentActivity activity = getFragmentHost();
        if (activity == null) {
            return null;
        }

        return new DetailRowAdapter(activity, null, this.title, this.itemType, false, "", this.value, styleOptions, dataSource);
    }

    public String getValue() {
        return value;
    }

    @Override
    public void show3() {
        initLoader();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The data extensions are looked up by the value column, not by any style option.
        return dataSource.getDataExtensionsLoader(value);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        super.onLoadFinished(loader, data);
    }
}
