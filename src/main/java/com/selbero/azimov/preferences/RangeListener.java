package com.selbero.azimov.preferences;

/**
 * Receives the new start and end times.
 */
public interface RangeListener {

	/**
	 * Invoked when the range is updated.
	 */
	void onRangeChanged(long startTime,long endTime);

}
