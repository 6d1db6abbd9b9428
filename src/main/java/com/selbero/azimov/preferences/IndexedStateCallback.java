package com.selbero.azimov.preferences;

/**
 * Get a boolean callback state for a given
 * index in an array.
 */
public interface IndexedStateCallback {

	/**
	 * Called when the state for a given index
	 * changes.
	 */
	void onStateChanged(boolean state, int index);


}
