package com.selbero.azimov.preferences;

/**
 * A listener that can receive selection events.
 */
public interface SelectionListener {

	/**
	 * Invoked when the query of the component changes
	 */
	void onQueryChanged(String newQuery);

	/**
	 * Invoked when the index/position of the component changes
	 */
	void onIndexSelected(int position);

}
