/*
 * Settings row with a title, an optional subtitle and a switch, where a tap anywhere on the row
 * flips the switch. The switch is neither clickable nor focusable. The row's own click handler
 * toggles it and then forwards to any listener given through setOnClickListener, which is stored
 * rather than installed.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.util.AppUtils;

public class SettingsItemView extends RelativeLayout {

    private TextView titleView;
    private TextView subtitleView;
    private CompoundButton switchView;

    /**
     * The caller's click listener, run after the switch has been toggled.
     */
    private OnClickListener oc;

    public SettingsItemView(final Context context) {
        super(context);
        initViews();
    }

    public void setChecked(final boolean checked) {
        switchView.setChecked(checked);
    }

    @Override
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
        // Passed on to each child so the text and the switch show the disabled state too.
        titleView.setEnabled(enabled);
        subtitleView.setEnabled(enabled);
        switchView.setEnabled(enabled);
    }

    public void setOnCheckedChangeListener(final CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        switchView.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    /*
    * (non-Javadoc)
    * @see android.view.View#setOnClickListener(android.view.View.OnClickListener)
    */
    @Override
    public void setOnClickListener(final OnClickListener onClickListener) {
        // Leaves the internal toggle handler from initViews in place. The given listener, which
        // may be null, is called from that handler.
        this.oc = onClickListener;
    }

    public void setSubtitle(final String subtitle) {
        subtitleView.setText(subtitle);
        // An empty or null subtitle removes the line from the layout instead of leaving a blank
        // gap.
        subtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
    }

    public void setTitle(final String title) {
        titleView.setText(title);
    }

    private void initViews() {
        // With attachToRoot true, inflate returns this row, so the padding lands on the row
        // itself.
        final View view = LayoutInflater.from(getContext()).inflate(LayoutIds.settings_item_merge, this, true);
        final int padding = AppUtils.dpToPixels(8);
        view.setPadding(padding, padding, padding, padding);
        titleView = (TextView)view.findViewById(ViewIds.tv_title);
        subtitleView = (TextView)view.findViewById(ViewIds.tv_subtitle);
        switchView = (CompoundButton)view.findViewById(ViewIds.switch_setting);
        switchView.setClickable(false);
        switchView.setFocusable(false);

        setClickable(true);

        super.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggling first means a checked-change listener fires before the caller's click
                // listener, and the click listener sees the new state.
                switchView.setChecked(!switchView.isChecked());
                if (oc != null) {
                    oc.onClick(v);
                }
            }
        });
    }

    public boolean isChecked() {
        return switchView.isChecked();
    }
}
