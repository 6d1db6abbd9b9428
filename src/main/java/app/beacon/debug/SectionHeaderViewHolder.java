/*
 * Binds a header row. The constructor looks up the title TextView once, so each later setTitle
 * call from the adapter, on bind or rebind, only sets text.
 */
package app.beacon.debug;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.proxy.ViewIds;
/**
 * Section header view holder
 */
class SectionHeaderViewHolder extends RecyclerView.ViewHolder {

    private final TextView titleView;

    SectionHeaderViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(ViewIds.tv_title);
    }

    /**
     * Set title
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }
}
