/*
 * Turns clicks on list rows into dispatched events. The shared listener reads an id from the
 * clicked view, records the row's position in selectedIndex, and hands the id to onItemClicked,
 * which subclasses may override.
 */
package com.selbero.azimov.fragments;

import android.view.View;

import com.selbero.azimov.adapters.EventAdapter;
import com.selbero.azimov.model.Event2;
import com.selbero.azimov.util.ReplaceInfoUtil;

public abstract class ClickableListFragment extends MasterListFragment {
	
	
	/**
	 * The onClick listener for the item fragment
	 */
	protected View.OnClickListener itemClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			final long id = EventAdapter.getTagId2(v);
			// Ids of zero or below are ignored, so there is no index update and no dispatch.
			if (id > 0) {
				// Without a list view the index keeps its old value, but the click is still
				// dispatched.
				if (ClickableListFragment.this.getListView() != null) {
					ClickableListFragment.this.selectedIndex = ClickableListFragment.this.getListView().getPositionForView(v);
					// Header rows are subtracted so the index counts data rows only; a click at
					// list position 3 with one header gives selectedIndex 2.
					ClickableListFragment.this.selectedIndex -= ClickableListFragment.this.getListView().getHeaderViewsCount();
				}
				onItemClicked(id);
			}
			
		}
	};
	
	/**
	 * Called when an item has been clicked
	 */
	protected void onItemClicked(long id) {
		ReplaceInfoUtil.dispatch(new Event2(id));
	}
}
