package com.selbero.azimov.preferences;

/**
 * Receives the new timestamp together with the active flag.
 */
public interface TimestampListener {

	/**
	 * Invoked when the timestamp is changed
	 */
	void onTimestampChanged(long timestamp, boolean isActive);

}
