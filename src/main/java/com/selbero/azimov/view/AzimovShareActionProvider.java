/*
 * Share action provider whose action view shows the app's share icon.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.ActivityChooserView;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.content.ContextCompat;

import com.selbero.azimov.DrawableIds;

/**
 * Custom share action provider
 *
 */
public class AzimovShareActionProvider extends ShareActionProvider {

    public AzimovShareActionProvider(Context context) {
        super(context);
    }

    @Override
    public View onCreateActionView() {

        // The cast relies on the superclass returning an ActivityChooserView; its overflow button
        // drawable is then replaced.
        ActivityChooserView view = (ActivityChooserView) super.onCreateActionView();
        view.setExpandActivityOverflowButtonDrawable(ContextCompat.getDrawable(getContext(), DrawableIds.ic_menu_share));
        return view;
    }
}
