/*
 * Builds the schedule filter panel as one list made from a MergeAdapter: at the root, a header and
 * a checkable friends row, and, when configured, a header plus a cursor-backed category list. One
 * ScheduleFilter, created in setupContent, holds the choices. Every toggle edits it, then
 * applyFilters posts a clone on the event bus and updates the clear button. Categories come from
 * loader 0 for the level held in parentSerial, so showCategories sets that field before restarting
 * the loader. The back button always returns to the root level.
 */
package com.selbero.azimov.fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.loader.content.Loader;

import com.commonsware.cwac.merge.MergeAdapter;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.adapters.CheckableCategoryAdapter;
import com.selbero.azimov.model.EventCategory;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.schedule.ScheduleFilter;
import com.selbero.azimov.util.ViewUtil;

import app.config.ConfigValues;
import app.config.SemanticStrings;
import app.proxy.ViewIds;

/**
 * The schedule's filter panel: the friends' favorites switch and the event categories (a category
 * with sub-categories opens them). Every change posts the new {@link ScheduleFilter} on the event
 * bus, where the schedule picks it up.
 */
public class ScheduleFilterFragment extends BaseNavigationFragment2 {

    /**
     * Created in setupContent and edited in place; each post sends a clone, so a receiver keeps
     * the state of that moment.
     */
    private ScheduleFilter filters;
    /**
     * Replaced each time showCategories builds a level; it stays null when categories are off in
     * the configuration, which is why the loader callbacks check it.
     */
    private CheckableCategoryAdapter categoryAdapter;
    /** The category whose sub-categories are shown, -1 for the root categories. */
    private long parentSerial = -1;

    /** Whether the configuration offers any schedule filter. */
    public static boolean isFilterAvailable(Context context) {
        // True when either configuration switch is on; each switch also decides whether its part
        // of the panel is built.
        return ConfigValues.filterScreenFilterCategories() || ConfigValues.filterScreenFriends();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.filters, container, false);
        // The progress indicator is hidden at once; the list is filled later, from setupContent.
        view.findViewById(ViewIds.empty_progress).setVisibility(View.GONE);
        return view;
    }

    @Override
    protected void setupContent() {
        // A new filter on each setup, so no earlier choice is carried over; -1 selects the root
        // categories.
        filters = new ScheduleFilter();
        showCategories(-1);
    }

    private void showCategories(long parent) {
        // Set first because onCreateLoader reads it when the loader restarts below.
        parentSerial = parent;
        View view = getView();
        if (view == null) {
            return;
        }
        // A new MergeAdapter on every call: each change of level rebuilds the whole list.
        MergeAdapter adapter = new MergeAdapter();

        View back = view.findViewById(ViewIds.back);
        back.setVisibility(parent == -1 ? View.GONE : View.VISIBLE);
        // Back always goes to -1, the root, not one level up: from a sub-sub-category a single tap
        // returns to the top.
        back.setOnClickListener(v -> showCategories(-1));

        // The friends row is built only on the root level.
        if (parent == -1 && ConfigValues.filterScreenFriends()) {
            adapter.addView(ViewUtil.HeaderBuilder.create(getActivity(), SemanticStrings.getFilterTitle()).build());
            View row = LayoutInflater.from(getActivity()).inflate(LayoutIds.row_1or2lines_checkable, null);
            ((TextView) row.findViewById(ViewIds.title)).setText(StringResourceIds2.eventsfilters_friends_linkedin);
            View checkmark = row.findViewById(ViewIds.checkmark);
            // The row's state is read from the filter, so a rebuilt list shows the current choice.
            checkmark.setSelected(filters.isEnabled3());
            checkmark.setOnClickListener(v -> {
                filters.toggleEnabled();
                v.setSelected(filters.isEnabled3());
                applyFilters();
            });
            adapter.addView(row);
        }

        if (ConfigValues.filterScreenFilterCategories()) {
            adapter.addView(ViewUtil.HeaderBuilder.create(getActivity(), SemanticStrings.getFilterCategoriesTitle()).build());
            categoryAdapter = new CheckableCategoryAdapter(getActivity(), "event", v -> {
                // The tag holds the category's serial; a row without a Long tag is ignored.
                Object tag = v.getTag();
                if (!(tag instanceof Long)) {
                    return;
                }
                long serial = (Long) tag;
                View checkmark = v.findViewById(ViewIds.checkmark);
                // A visible checkmark makes the row selectable, and the tap adds or removes its
                // serial. A hidden checkmark makes the tap rebuild the list at that serial
                // instead.
                if (checkmark.getVisibility() == View.VISIBLE) {
                    checkmark.setSelected(!checkmark.isSelected());
                    if (checkmark.isSelected()) {
                        filters.addId(serial);
                    } else {
                        filters.removeId(serial);
                    }
                    applyFilters();
                } else {
                    showCategories(serial);
                }
            }, filters.getIds());
            adapter.addAdapter(categoryAdapter);
            // restartLoader rather than initLoader, so the query runs again with the new
            // parentSerial instead of handing back the previous level's cursor.
            getLoaderManager().restartLoader(0, null, this);
        }

        setListAdapter(adapter);
        updateClearButton();
    }

    private void updateClearButton() {
        View view = getView();
        if (view == null) {
            return;
        }
        View clear = view.findViewById(ViewIds.clear_btn);
        // The clear button shows when any category id is chosen or the friends option is on.
        boolean active = !filters.getIds().isEmpty() || filters.isEnabled3();
        clear.setVisibility(active ? View.VISIBLE : View.GONE);
        clear.setOnClickListener(v -> {
            // Clearing resets the filter, goes back to the root and posts the emptied filter, so
            // the schedule drops its filters as well.
            filters.reset();
            showCategories(-1);
            applyFilters();
        });
    }

    private void applyFilters() {
        // A clone is posted, so later toggles don't change a filter a receiver already holds.
        EventBus.post(filters.clone());
        updateClearButton();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Runs on every restart of loader 0, with the filter's date and the level currently in
        // parentSerial.
        return EventCategory.queryTopFilterCategories(getActivity(), filters.getDate(), parentSerial);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // categoryAdapter is null when the category filter is off in the configuration.
        if (categoryAdapter != null) {
            categoryAdapter.swapCursor(cursor);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (categoryAdapter != null) {
            categoryAdapter.swapCursor(null);
        }
    }
}
