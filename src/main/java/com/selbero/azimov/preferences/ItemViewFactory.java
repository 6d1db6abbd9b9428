package com.selbero.azimov.preferences;

import android.view.View;
import android.view.ViewGroup;

import com.selbero.azimov.favorite2.ListItem;

/**
 * Creates a view for a list item and binds the item's data to it.
 */
public interface ItemViewFactory {

	/**
	 * Create a view for the given item.
	 */
	View createView(ListItem item, ViewGroup group);

	/**
	 * Bind the view for the given item.
	 */
	void bindView(ListItem item, View v);

}
