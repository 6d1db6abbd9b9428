package com.selbero.azimov.preferences;

/**
 * A listener that can respond to "index" events.
 * This will return an index and an equivalent value
 * at that index.
 */
public interface StringIndexListener {

	/**
	 * Invoked when an index was received.
	 */
	void onIndexed(String value, int index);

}
