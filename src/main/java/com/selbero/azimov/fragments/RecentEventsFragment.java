/*
 * Lists the events from PidCache.getRecentlyAccessed in a single section without a header; each
 * row can be removed with a long press. showEvents queries again, swaps in the new cursor and sets
 * EMPTY or SUCCESS. RemoveRecentEventListener calls it again after a removal, and onDestroyView
 * closes the cursor that is still showing.
 */
package com.selbero.azimov.fragments;

import android.content.Context;
import android.database.Cursor;

import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.cache2.PidCache;
import com.selbero.azimov.multievent.EventCursorAdapter;
import com.selbero.azimov.util.CursorUtils;

import com.commonsware.cwac.merge.MergeAdapter;

/**
 * Shows all recently visited events.
 */
public class RecentEventsFragment extends AbsMultiEventPicker {

    protected EventCursorAdapter recentAdapter;
    
    /**
     * Recent events come only from the local cache, so downloaded data is ignored.
     */
    @Override
    public void loadCachedEvents(Context context, String data) {
        // nothing
    }

    @Override
    public void buildEventList(Context context, MergeAdapter adapter) {
        recentAdapter = new EventCursorAdapter(context, LayoutIds.row_2lines, null,
                null, itemClickListener, new RecentEventLongClickListener(this, context));
        adapter.addAdapter(recentAdapter);
    }
    
    @Override
    public void showEvents(Context context) {
        if (isDetached()) {
            return;
        }
        
        // get cache
        PidCache cache = PidCache.getInstance(context);

        // write
        Cursor cursor = cache.getRecentlyAccessed();
        // The previous cursor is closed here; the new one stays with the adapter until the next
        // swap or onDestroyView.
        CursorUtils.close(recentAdapter.swapCursor(cursor));

        // check
        if (cursor.getCount() <= 0) {
            state = PickerState.EMPTY;
            
            updateStatusIndicator();
        } else {
            state = PickerState.SUCCESS;
            
            updateStatusIndicator();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        
        // close cursor
        if (recentAdapter != null) {
            // Closes the last cursor, which showEvents left open for the adapter.
            CursorUtils.close(recentAdapter.getCursor());
        }
    }
}
