package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.util.TabStripStyler;
import com.astuetz.PagerSlidingTabStrip;

public abstract class TabPagerFragment extends BaseNavigationFragment implements ViewPager.OnPageChangeListener {

    protected PagerSlidingTabStrip tabStrip;
    protected ViewPager viewPager;
    protected PagerAdapter pagerAdapter;

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout parameters from the container are not applied to the
        // root.
        return inflater.inflate(LayoutIds.fragment_tabstrip_pager, null);
    }

    /**
     * Sets up the view pager
     */
    protected void setupViewPager(View v) {
        // Create an adapter
        pagerAdapter = createAdapter();
        // Resolve the view pager
        viewPager = (ViewPager) v.findViewById(ViewIds.view_pager);
        viewPager.setAdapter(pagerAdapter);

        // Resolve tab strip
        tabStrip = (PagerSlidingTabStrip) getView().findViewById(ViewIds.tabs);
        TabStripStyler.styleTabStrip(tabStrip);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(this);

        // Check if we are displaying a specific tab
        if (getArguments() != null) {
            if (getArguments().containsKey("KEY_SELECTED_TAB_POSITION")) {
                int index = getArguments().getInt("KEY_SELECTED_TAB_POSITION", 0);
                viewPager.setCurrentItem(index);
            }
        }

        //Check if a specific tab is requested
        Nav nav = getContent();
        if(nav != null) {
            int tabIndex = nav.getSelectedTab();
            if(tabIndex > -1){
                viewPager.setCurrentItem(tabIndex);
            }
        }

        // Handle visibility
        if (pagerAdapter.getCount() > 1) {
            tabStrip.setVisibility(View.VISIBLE);
        } else {
            tabStrip.setVisibility(View.GONE);
        }
        tabStrip.setShouldExpand(true);
    }

    //region ==Info==

    /**
     * Returns the {@link Fragment} for the page at the given position in the view pager.
     *
     * @param position the page position to resolve {@link Fragment} for
     * @return the page {@link Fragment}
     */
    public Fragment getPageFragment(int position) {
        // For this adapter type instantiateItem returns the existing page fragment, or creates it
        // if needed. Other adapters are looked up by the switcher tag instead.
        if (pagerAdapter instanceof FragmentStatePagerAdapter) {
            FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) pagerAdapter;
            return (Fragment) adapter.instantiateItem(viewPager, position);
        } else {
            String tagId = makeSwitcherTag(viewPager.getId(), position);
            Fragment frag = getChildFragmentManager().findFragmentByTag(tagId);
            return frag;
        }
    }

    /**
     * Returns the currently active {@link Fragment}.
     *
     * @return the active {@link Fragment}
     */
    public Fragment getCurrentFragment() {
        int currentPagerIndex = viewPager.getCurrentItem();
        return getPageFragment(currentPagerIndex);
    }
    //endregion

    //region ==Fragment==

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViewPager(view);
    }
    //endregion

    //region ==Tag==

    /**
     * Make a view pager tag identifier.
     *
     * @param viewId the id of the viewpager
     * @param index  the index of the item
     * @return the relevant fragment tag
     */
    public static String makeSwitcherTag(int viewId, int index) {
        // Builds "android:switcher:<viewId>:<index>", for example "android:switcher:42:1"; lookups
        // by tag depend on this exact format.
        return "android:switcher:" + viewId + ":" + index;
    }
    //endregion

    //region ==PageChangeListener==

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        // Do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPageSelected(int position) {
        // Do nothing
    }
    //endregion

    //region ==Adapter==

    /**
     * Creates the {@link PagerAdapter} for the {@link PagerSlidingTabStrip} and {@link ViewPager}.
     */
    protected abstract PagerAdapter createAdapter();
    //endregion
}
