package com.selbero.azimov.multievent;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import com.selbero.azimov.fragments.TabPagerFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment class that manages the multi-event sort tabs.
 */
public class MultiEventTabsFragment extends TabPagerFragment {

    @Override
    protected PagerAdapter createAdapter() {
        return new TabsPagerAdapter(getTabConfigs(), getParentFragmentManager());
    }

    private List<SearchParams> tabConfigs;

    /**
     * Tab settings travel in the arguments so they come back when the fragment is recreated.
     */
    public static MultiEventTabsFragment newInstance(ArrayList<SearchParams> tabs, int startIndex) {
        MultiEventTabsFragment fragment = new MultiEventTabsFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("BUNDLE_TAB_CONFIG", tabs);
        args.putInt("KEY_SELECTED_TAB_POSITION", startIndex);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Read once from the arguments and cached.
     */
    private List<SearchParams> getTabConfigs() {
        if (tabConfigs == null) {
            tabConfigs = getArguments().getParcelableArrayList("BUNDLE_TAB_CONFIG");
        }
        return tabConfigs;
    }

    private static class TabsPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

        private List<SearchParams> tabs;

        private Fragment createFragment(SearchParams config) {
            Fragment fragment;
            // The NONE order gets the tiled view; every other order gets the sorted list.
            if (config.getSortOrder() == SearchParams.SortOrder.NONE) {
                fragment = new MultiEventTiledFragment();
            } else {
                fragment = new MultiEventListFragment();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).getTitle();
        }

        @Override
        public Fragment getItem(int i) {
            // Creates a new fragment for each call; the pager base class handles reuse.
            return createFragment(tabs.get(i));
        }

        private TabsPagerAdapter(List<SearchParams> tabs, FragmentManager fm) {
            super(fm);
            this.tabs = tabs;
        }
    }
}
