package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.adapters.CategoryPagerAdapter;
import com.selbero.azimov.favorite2.CategoryTabViewFactory;
import com.selbero.azimov.util.TabStripStyler;

/**
 * Provides a filter component with an open ended list of tabs
 *
 */
public class FilterTabStrip extends ViewCreatorTabStrip {

	/**
	 * Position of the last selected tab, starting at -1 so the first selection always counts as a
	 * change.
	 */
	private CategoryPagerAdapter tabAdapter;
	private int selectedPosition = -1;

	public interface OnFilterChangeListener {
		void onFilterChange(long item, int position);
	}

	// The listener to listen for filter changes from
	private OnFilterChangeListener filterChangeListener;

	public FilterTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTabs();
	}

	public FilterTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initTabs();
	}

	public FilterTabStrip(Context context) {
		super(context);
		initTabs();
	}


	/**
	 * Move the tab bar to the given position
	 *
	 * @param position the position in the tab bar
	 */
	public void setCurrentItem(int position) {
		this.pager.setCurrentItem(position);
	}

	public void setOnFilterChangeListener(OnFilterChangeListener filterChangeListener) {
		this.filterChangeListener = filterChangeListener;
	}

	/**
	 * Create the tabs bar on top
	 */
	private void initTabs() {
		TabStripStyler.styleTabStrip(this);
		// Minimum height is in raw pixels.
		setMinimumHeight(42);
		setViewCreator(new CategoryTabViewFactory());
		setTabPaddingLeftRight(0);
		setIndicatorHeight(0);
		setTabBackground(DrawableIds.bg_selector_tabs);

		// The pager exists only to drive the tabs from the category adapter. It is never added to
		// the view hierarchy here.
		ViewPager viewPager = new ViewPager(getContext());

		// Create the adapter
		tabAdapter = new CategoryPagerAdapter();
		viewPager.setAdapter(tabAdapter);

		// Attach the pager
		setViewPager(viewPager);

		// Listen for page changes
		setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The listener is told on every page-selected callback, even when the position has
				// not changed.
				long filter = tabAdapter.getItemId(position);

				// Tell the listener about the new filter
				if (filterChangeListener != null) {
					filterChangeListener.onFilterChange(filter, position);
				}

				// The pager and adapter are resynced only when the position actually changes.
				if (position != selectedPosition) {
					selectedPosition = position;
					pager.setCurrentItem(position);
					tabAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		this.setFillViewport(true);
		this.setShouldExpand(true);
	}

}
