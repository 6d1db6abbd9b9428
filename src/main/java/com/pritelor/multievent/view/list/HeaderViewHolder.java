package com.pritelor.multievent.view.list;

import android.view.View;
import android.widget.TextView;

import com.pritelor.multievent.view.EventHeaderViewModel;
import app.proxy.ViewIds;
/**
 * Simple view holder for group headers
 */
public class HeaderViewHolder extends BaseViewHolder {

    private final TextView titleView;

    /**
     * Look up the title view of the header
     */
    HeaderViewHolder(View itemView) {
        super(itemView);

        // Header layouts use tv_title, not the title id used by event rows.
        this.titleView = (TextView) itemView.findViewById(ViewIds.tv_title);
    }

    /**
     * Bind the header view model to the view
     */
    void bindHeader(EventHeaderViewModel headerViewModel) {
        // Headers set no click listener, so tapping a header does nothing.
        titleView.setText(headerViewModel.getTitle());
    }
}
