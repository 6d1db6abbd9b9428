/*
 * Shows a category's events as two sections, upcoming then past, each an EventCursorAdapter inside
 * a merge adapter and filled from PidCache cursors. buildEventList must run before showEvents,
 * which swaps in fresh cursors. onDestroyView closes whatever cursors the adapters still hold.
 */
package com.selbero.azimov.fragments;

import android.content.Context;
import android.database.Cursor;

import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.cache2.PidCache;
import com.selbero.azimov.multievent.EventCursorAdapter;
import com.selbero.azimov.util.CursorUtils;

public class MultiEventPickerFragment extends CategoryEventsFragment {

    protected EventCursorAdapter upcomingEventsAdapter;
    protected EventCursorAdapter pastEventsAdapter;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes cursors still held by the adapters; either adapter may be null if buildEventList
        // never ran.
        if (upcomingEventsAdapter != null)  CursorUtils.closeCursor(upcomingEventsAdapter.getCursor());
        if (pastEventsAdapter != null)  CursorUtils.closeCursor(pastEventsAdapter.getCursor());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void buildEventList(Context context, com.commonsware.cwac.merge.MergeAdapter mAdapter) {
        upcomingEventsAdapter = new EventCursorAdapter(context, LayoutIds.row_2lines, getString(StringResourceIds2.multievent_picker_upcoming_events), null, itemClickListener);
        pastEventsAdapter = new EventCursorAdapter(context, LayoutIds.row_2lines, getString(StringResourceIds2.multievent_picker_previous_events), null, itemClickListener);
        // Added in this order, so upcoming events are listed above past ones.
        mAdapter.addAdapter(upcomingEventsAdapter);
        mAdapter.addAdapter(pastEventsAdapter);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showEvents(Context context) {

        // Returns early when isDetached() is true, leaving the adapters and state unchanged.
        if (isDetached()) {
            return;
        }
        Cursor upcomingCursor = PidCache.getInstance(context).getCurrentEvents(categoryId, sortColumnName);
        // swapCursor returns the previous cursor, which is closed here so each refresh leaves only
        // the new one open.
        CursorUtils.closeCursor(upcomingEventsAdapter.swapCursor(upcomingCursor));

        Cursor pastCursor = PidCache.getInstance(context).getPastEvents(categoryId, sortColumnName);
        CursorUtils.closeCursor(pastEventsAdapter.swapCursor(pastCursor));

        // Empty only when both sections have no rows; one non-empty section counts as success.
        if (upcomingEventsAdapter.getCount() <= 0 && pastEventsAdapter.getCount() <= 0) {
            state = PickerState.EMPTY;
            updateStatusIndicator();
        } else {
            state = PickerState.SUCCESS;
            updateStatusIndicator();
        }

    }
}
