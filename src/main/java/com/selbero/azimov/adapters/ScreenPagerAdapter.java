/*
 * Pager adapter over a list of Nav items. The page count is the list size, and each page's title
 * and fragment come from the Nav at that position. setPrimaryItem records the fragment being
 * displayed so that getCurrentFragment can return it.
 */
package com.selbero.azimov.adapters;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.selbero.azimov.favorite2.Nav;

import java.util.ArrayList;
import java.util.List;

/**
 * Implement a fragment status adapter
 * 
 * 
 */
public class ScreenPagerAdapter extends FragmentStatePagerAdapter {

	private List<Nav> items = new ArrayList<Nav>();

	private Fragment currentFragment = null;

	public ScreenPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		final Nav item = items.get(position);
		// A null entry gives an empty title here and a null fragment in getItem.
		return item != null ? item.getTitleOrDefault() : "";
	}

	@Override
	public Fragment getItem(int position) {
		final Nav item = items.get(position);
		return item != null ? item.createFragment() : null;
	}

	/**
	 * @param position
	 * @return
	 */
	public Nav getItemAt(int position) {
		return items.get(position);
	}

	/**
	 * @param items
	 *            the items to set
	 */
	public void setItems(List<Nav> items) {
		if (items != null) {
			// A non-null list is kept by reference, not copied; null clears the current list
			// instead.
			this.items = items;
		} else {
			this.items.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);

		// The object is cast to Fragment, since this adapter's pages are the fragments created in
		// getItem.
		Fragment f = (Fragment) object;
		if (f != currentFragment) {
			currentFragment = f;
		}
	}

	/**
	 * 
	 * @return the current fragment being showed
	 */
	public Fragment getCurrentFragment() {
		// Null until the pager first calls setPrimaryItem.
		return currentFragment;
	}

}
