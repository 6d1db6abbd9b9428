package com.selbero.azimov.preferences;

/**
 * Receives the new position whenever it changes.
 */
public interface PositionListener {

	/**
	 * Invoked when the position value changes.
	 */
	void onPositionChanged(int position);

}
