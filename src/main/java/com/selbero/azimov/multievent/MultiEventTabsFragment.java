/*
 * Shows sort tabs in one of two modes. When the arguments hold a BUNDLE_TAB_CONFIG list, each
 * SearchParams becomes a page: tiled for the NONE sort and a list for any other. Otherwise
 * CategoryPagerAdapter builds the date, distance and name tabs from KEY_ARRAY_NAMES and
 * EXTRA_CATEGORY. Permission results are forwarded to every page fragment.
 */
package com.selbero.azimov.multievent;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import com.selbero.azimov.fragments.TabPagerFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab fragment that manages the multi-event sort tabs.
 */
public class MultiEventTabsFragment extends TabPagerFragment {

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        String[] names = getArguments().getStringArray("KEY_ARRAY_NAMES");
        // The page count comes from the names array when present, then from the tab configs, and
        // is otherwise 0. For example, three titles forward the result to pages 0 to 2.
        int count = names != null ? names.length : getTabConfigs() != null ? getTabConfigs().size() : 0;
        if (count == 0) {
            return;
        }

        for (int i = 0; i < count; i++) {
            // A null page fragment is skipped.
            Fragment fragment = getPageFragment(i);
            if (fragment != null) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected PagerAdapter createAdapter() {
        if (getTabConfigs() != null) {
            return new TabsPagerAdapter(getTabConfigs(), getChildFragmentManager());
        }
        return new CategoryPagerAdapter(getChildFragmentManager(), getArguments());
    }

    private List<SearchParams> tabConfigs;

    /**
     * Builds the config mode; KEY_SELECTED_TAB_POSITION carries the index of the tab to start on.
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
     * The parcelable list is read from the arguments once and then reused on later calls.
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
            // Each page takes the config's extras, including ARG_SORT, as its fragment arguments.
            if (config.getSort() == SearchParams.SortOrder.NONE) {
                fragment = new MultiEventTiledFragment();
            } else {
                fragment = new MultiEventListFragment();
            }
            fragment.setArguments(config.getExtras());
            return fragment;
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The query string doubles as the tab title.
            return tabs.get(position).getQuery();
        }

        @Override
        public Fragment getItem(int i) {
            return createFragment(tabs.get(i));
        }

        private TabsPagerAdapter(List<SearchParams> tabs, FragmentManager fm) {
            super(fm);
            this.tabs = tabs;
        }
    }
}
