/*
 * Base holder for event rows. Each bind replaces the row's click listener, so a tap reports the
 * event bound most recently to the callback.
 */
package com.pritelor.multievent.view.list;

import android.view.View;

import com.pritelor.multievent.view.Callback;
import com.pritelor.multievent.view.EventViewModel;

/**
 * Simple view holder for list rows
 */
class ListItemViewHolder extends BaseViewHolder {

    private final Callback clickListener;

    ListItemViewHolder(View itemView, Callback clickListener) {
        super(itemView);
        this.clickListener = clickListener;
    }

    void bindItem(EventViewModel item) {
        itemView.setOnClickListener(v -> this.clickListener.onResult(item));
    }
}
