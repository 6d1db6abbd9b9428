package com.selbero.azimov.preferences;

import java.util.Map;

/**
 * Receives either a single string or a map of values.
 */
public interface MessageCallback {

	/**
	 * Invoked when a string value was returned.
	 */
	void onMessage(String value);

	/**
	 * Invoked when a Map of values as returned
	 */
	void onValues(Map<String, String> values);

}
