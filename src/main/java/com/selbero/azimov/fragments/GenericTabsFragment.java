/*
 * Hosts a ViewPager of child screens with a tab strip, and gets the tab set from a
 * TabsConfigLoader built in onCreate from this screen's navigation content. Each time the view is
 * created, a new ScreenPagerAdapter is wired to the pager and the strip before the loader fills
 * it. Tab selections are reported for analytics on a background pool, and activity state and
 * detail mode are passed down to the child fragments.
 */
package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.adapters.ScreenPagerAdapter;
import com.selbero.azimov.analytics.TabsConfigLoader;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.preferences.ScreenHost;
import com.selbero.azimov.services.ThreadPools;
import com.selbero.azimov.enums.SyncRole;
import com.selbero.azimov.util.TabStripStyler;
import com.astuetz.PagerSlidingTabStrip;

import app.core.analytics.events.AnalyticsEvent;
import app.info.ProductBase;

import java.util.List;

public class GenericTabsFragment extends BaseNavigationFragment implements ViewPager.OnPageChangeListener
{

    private ScreenPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;

    // a helper object for the tab loading flow
    private TabsConfigLoader tabsHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(LayoutIds.fragment_generic_tabs, container, false);
    }

    @Override
    public void onPageScrollStateChanged(int arg0)
    {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2)
    {

    }

    @Override
    public void onPageSelected(int index)
    {
        // getItemAt can give null for a page, and such pages are not reported.
        final Nav nav = pagerAdapter.getItemAt(index);

        if (nav != null)
        {
            // The tracking call runs on the single-thread pool, keeping it off the UI thread.
            ThreadPools.getSinglePool()
                    .execute(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // report the selected tab
                            ProductBase.getInstance()
                                    .getNavigation().track(new AnalyticsEvent(nav.getLookupKey()));
                        }
                    });
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Turning on the options menu lets this fragment contribute menu items.
        setHasOptionsMenu(true);

        // load the tabs
        tabsHelper = new TabsConfigLoader(getContent());
    }

    @Override
    public boolean isActive()
    {
        // isActive is delegated to the current page when it is a ScreenHost; otherwise the base
        // answer is returned.
        final Fragment f = pagerAdapter.getCurrentFragment();

        if (f != null && f instanceof ScreenHost)
        {
            return ((ScreenHost) f).isActive();
        }
        return super.isActive();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        viewPager = (ViewPager) view.findViewById(ViewIds.vp_fragment_viewpager);
        tabStrip = (PagerSlidingTabStrip) view.findViewById(ViewIds.pts_fragment_tab_strip);

        // the adapter is created every time the view is created
        pagerAdapter = new ScreenPagerAdapter(getChildFragmentManager());

        // The adapter is set on the pager before setViewPager, because the strip reads the pager's
        // adapter when it is attached.
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        tabStrip.setViewPager(viewPager);
        // to make the tab strip use the full width
        tabStrip.setShouldExpand(true);

        // apply the tab strip style
        TabStripStyler.styleTabStrip(tabStrip);

        // load the tabs to the strip
        tabsHelper.loadTabs(pagerAdapter, viewPager, tabStrip);
    }

    @Override
    public void setDetailMode(SyncRole mode)
    {
        super.setDetailMode(mode);
        // iterate all sub fragments and set the detail mode
        final List<Fragment> fragments = getChildFragmentManager().getFragments();

        // Only children already in the child fragment manager that are ScreenHost receive the
        // mode; the null check covers a manager with no fragment list.
        if (fragments != null)
        {
            for (final Fragment fragment : fragments)
            {
                if (fragment instanceof ScreenHost)
                {
                    ((ScreenHost) fragment).setDetailMode(mode);
                }
            }
        }

    }

}
