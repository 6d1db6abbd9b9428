package com.selbero.azimov.util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.selbero.azimov.ColorResources;
import app.proxy.ViewIds;
import com.selbero.azimov.model.ResourceUtils;
import com.selbero.azimov.model.ThemeManager;

/**
 * Helper class to style the top bar of the activity
 */

public class TopBarStyler {
        
    /**
     * Find a view in an expected parent with the id
     * {@link com.selbero.azimov.ViewIds#rel_top_bar_stroke}
     *
     * @param childView child view part of the expected parent
     * @return the stroke element
     */
    private static View findStrokeView(ViewGroup childView) {
        // Returns null when the view is null, has no parent, or its parent is not a ViewGroup.
        View strokeView = null;
        if (childView != null) {

            final ViewParent parent = childView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                final ViewGroup parentView = (ViewGroup) parent;
                // The search covers the whole parent subtree, so any sibling or deeper view with
                // this id is found.
                strokeView = parentView.findViewById(ViewIds.rel_top_bar_stroke);
            }
        }

        return strokeView;
    }

    public static void styleTopBar(ViewGroup topBarView) {        
        final View strokeView = findStrokeView(topBarView);
        // The stroke is styled only when found, but the top bar background below is always set.
        if (strokeView != null) {
            final Drawable strokeDrawable = ThemeManager.DrawableBuilder
                    .fromResource(ColorResources.topbar_strokeColor)
                    .build();
            
            ResourceUtils.setBackgroundSafe(strokeView, strokeDrawable);
        }
        
      final Drawable bgDrawable = ThemeManager.DrawableBuilder
              .fromResource(ColorResources.topbar_bgColor)
              .build();
      
      ResourceUtils.setBackgroundSafe(topBarView, bgDrawable);
        
    }    
}
