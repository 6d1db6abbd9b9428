/*
 * A do-nothing ListSection. Every lifecycle, observer and loader callback is empty, and every
 * query returns a fixed value, so it can fill a place in a section list without showing or loading
 * anything.
 */
package com.selbero.azimov.sections;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.loader.content.Loader;

import com.selbero.azimov.favorite.ResultCallback;
import com.selbero.azimov.preferences.ListSection;

import org.json.JSONObject;

/**
 * Represents the empty section
 */
public class EmptySection implements ListSection {
    @Override
    public long getId() {
        return -1;
    }

    @Override
    public void show3() {

    }

    @Override
    public void hide() {

    }

    @Override
    public ListSection.SectionState getState() {
        // Reports NOT_ATTACHED, which agrees with isAttached returning false below.
        return ListSection.SectionState.NOT_ATTACHED;
    }

    @Override
    public String getLabel() {
        return "";
    }

    @Override
    public boolean isExpanded() {
        return false;
    }

    @Override
    public void collapse() {

    }

    @Override
    public View createView(ViewGroup viewGroup) {
        // No view is ever built, so any caller that adds this result to a layout has to handle
        // null.
        return null;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public boolean isAttached() {
        return false;
    }

    @Override
    public String getSectionKey() {
        return "";
    }

    @Override
    public void setObserver(ResultCallback callback) {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // There is no loader, so onLoadFinished and onLoaderReset have nothing to react to.
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {

    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {

    }
}
