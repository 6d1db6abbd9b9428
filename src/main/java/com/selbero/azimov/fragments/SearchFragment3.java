package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.model.TopFilter;

import app.config.ConfigValues;
import app.config.SemanticStrings;

/**
 * Search fragment.
 * Simply we add Search Bar at header, and list of search results
 */
public class SearchFragment3 extends BaseNavigationFragment {

    /**
     * Created in onCreate before the view exists; onViewCreated(View, Bundle) adds it only when no restored bar
     * already fills its frame, instead of creating a second copy.
     */
    private SearchBarFragment searchBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_search, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The hint travels in the bar's own arguments bundle; the navigation arguments of this
        // fragment are then put on the bar in place of them.
        searchBar = SearchBarFragment.newInstance(SemanticStrings.getSearchPlaceholder());
        searchBar.setArguments(getArguments());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // On recreation the fragment manager restores the child fragments itself, so adding them
        // again would stack duplicates in the same frames.
        if (getChildFragmentManager().findFragmentById(ViewIds.frame_top) == null) {
            androidx.fragment.app.FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.add(ViewIds.frame_top, searchBar);

            // With top filters on, the results area becomes a tab pager whose tab titles come from
            // TopFilter names, passed under the key the adapter reads back.
            if (ConfigValues.enableSearchTopfilters()) {
                Fragment searchTabsFragment = new SearchTabsFragment();
                Bundle bundle = new Bundle();
                bundle.putStringArray("KEY_ARRAY_NAMES", TopFilter.getNames(true));
                searchTabsFragment.setArguments(bundle);
                fragmentTransaction.add(ViewIds.frame_layout, searchTabsFragment);
            } else {
                fragmentTransaction.add(ViewIds.frame_layout, new SearchResultsFragment());
            }

            // Nothing is shown until this commit; both additions land together.
            fragmentTransaction.commit();
        }
    }

    /**
     * Left empty so this screen adds no options menu items.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    /**
     * Top tabs fragment for search top filters.
     */
    public static class SearchTabsFragment extends TabPagerFragment {

        @Override
        protected androidx.viewpager.widget.PagerAdapter createAdapter() {
            return new SearchTabsAdapter(getChildFragmentManager(), getArguments());
        }

        class SearchTabsAdapter extends FragmentPagerAdapter {

            private String[] names;

            /**
             * The bundle must hold a string array under KEY_ARRAY_NAMES; without it names is null
             * and getCount() fails.
             */
            SearchTabsAdapter(FragmentManager fm, Bundle args) {
                super(fm);

                names = args.getStringArray("KEY_ARRAY_NAMES");
            }

            @Override
            public Fragment getItem(int position) {
                // the first tab has id = -1
                Fragment fragment = SearchResultsFragment.newInstance(position == 0 ? -1 : position);

                return fragment;
            }

            @Override
            public int getCount() {
                return names.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return names[position];
            }
        }
    }
}
