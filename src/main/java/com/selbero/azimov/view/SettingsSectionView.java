/*
 * Non-clickable header for a group of settings: a theme-coloured title stacked above a subtitle
 * that stays hidden until non-empty text is set.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbero.azimov.ColorResources;
import com.selbero.azimov.Controller;
import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.util.AppUtils;

public class SettingsSectionView extends LinearLayout {

    private TextView titleView;
    private TextView subtitleView;

    public SettingsSectionView(final Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        // The merge layout's children are added straight into this vertical layout. With
        // attachToRoot true the returned view is this layout, which then gets the padding.
        final View view = LayoutInflater.from(getContext()).inflate(LayoutIds.settings_section_merge, this, true);
        final int padding = AppUtils.dpToPixels(8);
        view.setPadding(padding, padding, padding, padding);
        titleView = (TextView)view.findViewById(ViewIds.tv_title);
        // The colour is read once, from ThemeManager, when the view is built.
        titleView.setTextColor(ThemeManager.getColor(Controller.getAppContext(), ColorResources.section_title_color));
        subtitleView = (TextView)view.findViewById(ViewIds.tv_subtitle);
        // Hidden at first; setSubtitle shows it only for non-empty text.
        subtitleView.setVisibility(View.GONE);

        setClickable(false);
    }

    @Override
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
        titleView.setEnabled(enabled);
        subtitleView.setEnabled(enabled);
    }

    public void setSubtitle(final String subtitle) {
        subtitleView.setText(subtitle);
        subtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
    }

    public void setTitle(final String title) {
        titleView.setText(title);
    }
}
