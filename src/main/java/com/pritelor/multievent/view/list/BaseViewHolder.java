package com.pritelor.multievent.view.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base view holder for the multi event list
 */
class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * All list rows share this type so one adapter can hold both header and event holders.
     */
    BaseViewHolder(View itemView) {
        super(itemView);
    }
}
