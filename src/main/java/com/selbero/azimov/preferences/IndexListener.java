package com.selbero.azimov.preferences;

/**
 * Receives the new index whenever it is updated.
 */
public interface IndexListener {

	/**
	 * Invoked when the index is updated.
	 *
	 * @param index the new index
	 */
	void onIndexChanged(int index);

}
