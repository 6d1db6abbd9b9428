/*
 * Hosts the multi-event tabs. The first creation adds a tabs fragment built from search
 * parameters: an unsorted "All" tab always comes first. Date, distance and alphabetical tabs are
 * added only when the tile style enables sorts.
 */
package com.selbero.azimov.multievent;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.selbero.azimov.MultiEventBase_Activity;
import app.proxy.ViewIds;
import java.util.ArrayList;

public class MultiEventActivity extends MultiEventBase_Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Skipped on recreation because the fragment manager restores the existing tabs fragment;
        // adding another would stack a duplicate.
        if (savedInstanceState == null) {

            MultiEventTileStyle config = new MultiEventTileStyle(this);

            ArrayList<SearchParams> tabs = new ArrayList<>();
            tabs.add(SearchParams.create("All", SearchParams.SortOrder.NONE));

            if (config.isShowSorts()) {
                tabs.add(SearchParams.create("Date", SearchParams.SortOrder.DATE));
                tabs.add(SearchParams.create("Distance", SearchParams.SortOrder.DISTANCE));
                tabs.add(SearchParams.create("Alphabetical", SearchParams.SortOrder.ALPHABETICAL));
            }

            MultiEventTabsFragment tabsFragment = MultiEventTabsFragment.newInstance(tabs, 0);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(ViewIds.layout, tabsFragment);
            transaction.commit();
        }
    }
}
