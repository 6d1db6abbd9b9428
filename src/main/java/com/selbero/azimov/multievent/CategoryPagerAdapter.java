/*
 * Supplies the three sort tabs of one event category: position 0 lists events by date, 1 by
 * distance and 2 by name. Tab titles come from the KEY_ARRAY_NAMES array in the arguments. Each
 * page fragment gets its own Bundle carrying the category and the matching PidCache sort order
 * under EXTRA_SORT.
 */
package com.selbero.azimov.multievent;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.fragments.CategoryEventsFragment;
import com.selbero.azimov.fragments.LocationFragment;
import com.selbero.azimov.cache2.PidCache;

/**
 * Pager adapter
 */
public class CategoryPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

    private final String[] names;
    private final int category;


    /**
     * The category defaults to -1 when EXTRA_CATEGORY is absent. The names array sets the tab
     * count, and titles line up by index with the positions handled in getItem.
     */
    CategoryPagerAdapter(final androidx.fragment.app.FragmentManager fm, Bundle args) {
        super(fm);
        this.names = args.getStringArray("KEY_ARRAY_NAMES");
        this.category = args.getInt("EXTRA_CATEGORY", -1);
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return names[position];
    }

    @Override
    public Fragment getItem(int position) {
        if (names == null) {
            return null;
        }

        Bundle args = new Bundle();
        args.putInt("EXTRA_CATEGORY", category);

        Fragment fragment = null;
        // Only positions 0 to 2 map to a fragment. The distance tab uses LocationFragment, while
        // the other two share CategoryEventsFragment with different sorts.
        switch (position) {
            case 0:
                fragment = new CategoryEventsFragment();
                args.putSerializable("EXTRA_SORT", PidCache.SortOrder.DATE);
                break;
            case 1:
                fragment = new LocationFragment();
                args.putSerializable("EXTRA_SORT", PidCache.SortOrder.DISTANCE);
                break;
            case 2:
                fragment = new CategoryEventsFragment();
                args.putSerializable("EXTRA_SORT", PidCache.SortOrder.NAME);
                break;
        }

        // don't forget to attach the arguments
        if (fragment != null) {
            fragment.setArguments(args);
        }

        return fragment;
    }
}
