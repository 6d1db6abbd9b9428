package com.selbero.azimov.util;

import android.view.View;

import com.google.android.material.tabs.TabLayout;

public class TabLayoutUtils {

    /**
     * Returns true when the tab strip is wider than the layout, i.e. the tabs scroll.
     */
    public static boolean isScrollable(TabLayout tabLayout) {
        // Child 0 is the tab strip; with no child yet the layout counts as not scrollable.
        View child = tabLayout.getChildAt(0);
        return (child != null && tabLayout.getWidth() < child.getWidth() + child.getPaddingLeft() + child.getPaddingRight());
    }
}
