/*
 * Shows a list of venues inside a details section as a vertical LinearLayout of rows. createView2
 * builds the layout, draws whatever the venues list already holds and then calls reloadData.
 * refresh rebuilds every row and notifies the section. getState and isEmpty both follow the list,
 * so an empty list hides the section.
 */
package com.selbero.azimov.sections;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.loader.content.Loader;

import com.selbero.azimov.Controller;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Venue;
import com.selbero.azimov.preferences.FragmentHost;

import java.util.ArrayList;
import java.util.List;

/**
 * A section that lists related venues, one row each; a tap opens the venue. Subclasses load the
 * venues, set {@link #venues} and call {@link #refresh()}.
 */
public abstract class RelatedBaseSection extends BaseDetailsSection {

    /** The venues shown. */
    protected List<Venue> venues = new ArrayList<>();

    private LinearLayout listLayout;

    public RelatedBaseSection(Cursor cursor, FragmentHost fragmentHost, DataObject dataSource) {
        super(cursor, fragmentHost, dataSource);
    }

    /** Starts loading the venues. */
    protected abstract void reloadData();

    @Override
    public abstract Loader<Cursor> onCreateLoader(int id, Bundle args);

    @Override
    protected View createView2(ViewGroup container) {
        Context ctx = fragmentRef.get();
        // Falls back to the application context when the fragment reference no longer gives one.
        listLayout = new LinearLayout(ctx != null ? ctx : Controller.getAppContext());
        listLayout.setOrientation(LinearLayout.VERTICAL);
        listLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // refresh comes before reloadData so the current list shows at once; listLayout is already
        // set, so the rows are drawn.
        refresh();
        reloadData();
        return listLayout;
    }

    /** Rebuilds the rows from {@link #venues}. */
    protected void refresh() {
        // Before createView2 there is no layout: only notifyChanged runs, and the rows are drawn
        // once the view is built.
        if (listLayout != null) {
            // All rows are removed and rebuilt, so refresh works for any change to the list,
            // including removals.
            listLayout.removeAllViews();
            for (final Venue venue : venues) {
                listLayout.addView(com.selbero.azimov.util.ViewUtil.RowBuilder
                        .create(listLayout.getContext(), venue.name())
                        .setOnClickListener(v -> venue.queueBackgroundTask())
                        .build());
            }
        }
        notifyChanged();
    }

    @Override
    public SectionState getState() {
        // An empty list hides the section, and any venue shows it.
        return venues.isEmpty() ? SectionState.HIDDEN : SectionState.VISIBLE;
    }

    @Override
    public boolean isEmpty() {
        return venues.isEmpty();
    }
}
