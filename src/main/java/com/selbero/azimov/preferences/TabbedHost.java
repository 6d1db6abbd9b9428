/*
 * Gives access to a tabbed screen's ViewPager, tab layout, filter tab strip, title view and
 * activity, reports whether tabs exist, and can refresh.
 */
package com.selbero.azimov.preferences;

import android.app.Activity;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selbero.azimov.view.FilterTabStrip;

public interface TabbedHost {

	ViewPager getViewPager();

	FilterTabStrip getFilterTabs();

	TabLayout getTabLayout();

	boolean hasTabs();

	TextView getTitleView();

	Activity getActivity();

	androidx.loader.app.LoaderManager getPagerAdapter();

	void refresh();

}
