package com.selbero.azimov.fragments;

import android.content.DialogInterface;
import android.view.View;

import com.selbero.azimov.model.Event;
import com.selbero.azimov.cache2.PidCache;

/**
 * RemoveRecentEventListener removes the recent event.
 *
 */
class RemoveRecentEventListener implements DialogInterface.OnClickListener {

    // passed variables
    final RecentEventLongClickListener listener;
    final View view;

    RemoveRecentEventListener(RecentEventLongClickListener listener, View view) {
        this.listener = listener;
        this.view = view;
    }
    @Override
    public void onClick(DialogInterface di, int which) {
        // get the event from tag
        Event event = (Event) view.getTag();

        // check
        if (event != null) {
            // reset access time
            PidCache.getInstance(listener.context).resetAccess(event.getId());

            // show events again
            listener.fragment.showEvents(listener.context);
        }
    }
}
