/*
 * Finds the bottom bar of a screen from the view found under an id. When that view is itself a
 * BottomBarView it is returned as is. When it is a container, an existing BottomBarView child is
 * reused; otherwise one is created and added, so repeated calls return the same bar. Any other
 * view, or a null root, gives null.
 */
package com.selbero.azimov.util;

import android.view.View;
import android.view.ViewGroup;

import com.selbero.azimov.view.BottomBarView;

/**
 * Finds the bottom bar of a screen. Layouts hold a container under the bar's id; the bar itself
 * is made in code, inside that container, the first time it is looked up.
 */
public final class BottomBarUtils {

    private BottomBarUtils() {
    }

    /**
     * @return the bottom bar under {@code id} in {@code root}, or null when the screen has none
     */
    public static BottomBarView findBottomBar(View root, int id) {
        if (root == null) {
            return null;
        }
        View view = root.findViewById(id);
        if (view instanceof BottomBarView) {
            return (BottomBarView) view;
        }
        // A missing id or a plain view cannot host a bar, so there is nothing to create.
        if (!(view instanceof ViewGroup)) {
            return null;
        }
        ViewGroup container = (ViewGroup) view;
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof BottomBarView) {
                return (BottomBarView) container.getChildAt(i);
            }
        }
        // The new bar spans the container's width and wraps its height. It is added as the last
        // child, so the loop above finds it on the next call.
        BottomBarView bar = new BottomBarView(container.getContext());
        container.addView(bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return bar;
    }
}
