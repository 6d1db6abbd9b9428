/*
 * Handles a long press on a recent-event row by asking for confirmation. OK passes the pressed
 * view to RemoveRecentEventListener, which resets that event's access time and has the fragment
 * reload its list; Cancel only closes the dialog.
 */
package com.selbero.azimov.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.selbero.azimov.StringResourceIds2;

/**
 *
 * OnLongClickListener tracks longclick on a recent event.
 * 
 */
class RecentEventLongClickListener implements View.OnLongClickListener {

    // passed on variables
    final RecentEventsFragment fragment;
    final Context context;

    RecentEventLongClickListener(RecentEventsFragment recentEventsFragment, Context context) {
        fragment = recentEventsFragment;
        this.context = context;
    }

    @Override
    public boolean onLongClick(View view) {
        // show dialog
        new AlertDialog.Builder(context)
                .setMessage(fragment.getString(StringResourceIds2.multievent_picker_recent_remove_confirm))
                .setPositiveButton(StringResourceIds2.ok, new RemoveRecentEventListener(this, view))
                .setNegativeButton(StringResourceIds2.cancel, null)
                .show();

        // Returning true consumes the long press, so Android does not also deliver a regular click
        // for it.
        return true;
    }
}
