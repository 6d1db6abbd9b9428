/*
 * Binds one status row. The constructor looks up the title, subtitle and checkbox views and
 * resolves both colors once, and the adapter then calls setTitle, setSubtitle and setStatus on
 * each bind. setStatus ties the checkbox to the subtitle color: a passing row is black and
 * checked, a failing row red and unchecked.
 */
package app.beacon.debug;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selbero.azimov.ColorResources;
import app.proxy.ViewIds;
/**
 * View holder for beacon status
 */
class StatusViewHolder extends RecyclerView.ViewHolder {

    private final TextView titleView;
    private final TextView subtitleView;
    private final CheckBox statusCheckBox;
    private final int colorBlack;
    private final int colorRed;

    StatusViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(ViewIds.tv_title);
        subtitleView = (TextView) itemView.findViewById(ViewIds.tv_subtitle);
        statusCheckBox = (CheckBox) itemView.findViewById(ViewIds.cb_status);
        colorBlack = itemView.getContext().getResources().getColor(ColorResources.black);
        colorRed = itemView.getContext().getResources().getColor(ColorResources.red);
    }

    /**
     * Set subtitle
     */
    public void setSubtitle(String subtitle) {
        subtitleView.setText(subtitle);
    }

    /**
     * Set the title
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Set the status
     */
    public void setStatus(boolean status) {
        // Both branches set a color, so a recycled row that was failing does not keep its red
        // text.
        if (status) {
            subtitleView.setTextColor(colorBlack);
        } else {
            subtitleView.setTextColor(colorRed);
        }
        statusCheckBox.setChecked(status);
    }

}
