/*
 * Supplies one pager page per top filter, in the order TopFilter.getSerials(true) returns them,
 * exposing each filter's name as the page title, its serial as the item id and its colour through
 * mapIndex.
 */
package com.selbero.azimov.adapters;

import android.view.View;

import androidx.viewpager.widget.PagerAdapter;

import com.selbero.azimov.model.TopFilter;
import com.selbero.azimov.preferences.IndexMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter that displays a page for each visible category.
 */
public class CategoryPagerAdapter extends PagerAdapter implements IndexMapper {

    /**
     * The list of top categories.
     */
    List<TopFilter> items = new ArrayList<TopFilter>();

    /**
     * Constructor.
     * populates the top categories.
     */
    public CategoryPagerAdapter() {
        for (long serial : TopFilter.getSerials(true)) {
            TopFilter tf = new TopFilter(serial);
            // Serials whose filter is absent from the database are dropped, except -1, which is
            // kept without depending on the lookup.
            if (tf.existsInDatabase() || tf.getSerial() == -1) {
                items.add(tf);
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(final View view, final Object o) {
        return true;
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        return items.get(position).name();
    }

    public long getItemId(final int position) {
        return items.get(position).getSerial();
    }

    @Override
    public int mapIndex(final int index) {
        // The index is a page position, so it must be below getCount().
        return items.get(index).getColor();
    }
}
