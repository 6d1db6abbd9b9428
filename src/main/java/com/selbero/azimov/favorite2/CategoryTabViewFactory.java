/*
 * Inflates one tab view per pager position, sets its title from the adapter's page title in the
 * shared tab text colors on a single line, and, when the adapter also maps positions to colors,
 * shows a colored highlight bar under it.
 */
package com.selbero.azimov.favorite2;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.selbero.azimov.Controller;
import com.selbero.azimov.ColorResources;
import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.preferences.IndexMapper;

/**
 * The tab view factory for the category tabs
 */
public class CategoryTabViewFactory implements PagerViewFactory {

    /**
     * Inflater and color list both come from the application context and are created once per
     * factory.
     */
    private final LayoutInflater inflater =
            LayoutInflater.from(Controller.getAppContext());

    private final ColorStateList tabTextColor =
            Controller.getAppContext().getResources().getColorStateList(ColorResources.topfilter_tab_text_color);

    @Override
    public View createView(
            final int position,
            final ViewGroup parent,
            final PagerAdapter pagerAdapter) {
        final View view =
                inflater.inflate(
                        LayoutIds.tab_category,
                        parent,
                        false);
        final CharSequence title = pagerAdapter.getPageTitle(position);

        // Apply the style
        final TextView text =
                (TextView) view.findViewById(ViewIds.txt_title);
        text.setTextColor(tabTextColor);
        text.setText(title);
        text.setSingleLine();

        if(pagerAdapter instanceof IndexMapper) {
            // Get the pager adapter that maps indices to colours
            final IndexMapper indexMapper = (IndexMapper) pagerAdapter;

            final View highlight =
                    view.findViewById(ViewIds.view_highlight);
            final int color = indexMapper.mapIndex(position);
            // -1 means no color for this position, and the highlight then keeps the visibility the
            // layout gives it; because opaque white is also -1 as an int, it can't be used as a
            // highlight color.
            if(color != -1) {
                highlight.setBackgroundColor(color);
                highlight.setVisibility(View.VISIBLE);
            }
        }

        return view;
    }
}
