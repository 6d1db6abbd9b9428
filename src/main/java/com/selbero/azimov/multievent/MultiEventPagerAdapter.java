/*
 * Builds the top-level picker tabs by matching each title, case-insensitively, against the
 * localized all-events, my-events and recently-viewed strings. My events and recently viewed get
 * their own fragments. All events and any unmatched title get createDefaultFragment, which
 * subclasses can override and which here returns a BannerListFragment.
 */
package com.selbero.azimov.multievent;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.fragments.BannerListFragment;
import com.selbero.azimov.fragments.MyEventsFragment;
import com.selbero.azimov.fragments.RecentEventsFragment;

class MultiEventPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
    private String[] titles;
    private Context context;

    /**
     * The context is kept for resolving the localized strings that getItem compares titles
     * against.
     */
    MultiEventPagerAdapter(final androidx.fragment.app.FragmentManager fm, String[] names, Context context) {
        super(fm);
        titles = names;
        this.context = context;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        if (titles == null) {
            return null;
        }

        final Fragment fragment;
        // Because tabs are chosen by title, a title that matches none of the strings gets the
        // default fragment.
        String name = titles[position];
        if (name.equalsIgnoreCase(context.getString(StringResourceIds2.multievent_picker_main_all_events))) {
            fragment = createDefaultFragment();
        } else if (name.equalsIgnoreCase(context.getString(StringResourceIds2.multievent_picker_main_my_events))) {
            fragment = new MyEventsFragment();
        } else if (name.equalsIgnoreCase(context.getString(StringResourceIds2.multievent_catalog_header_recently_viewed))) {
            fragment = new RecentEventsFragment();
        } else {
            fragment = createDefaultFragment();
        }

        return fragment;
    }

    protected Fragment createDefaultFragment() {
        return new BannerListFragment();
    }
}
