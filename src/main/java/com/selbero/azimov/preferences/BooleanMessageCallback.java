package com.selbero.azimov.preferences;

/**
 * In some cases, a message is returned with a code.
 */
public interface BooleanMessageCallback {

	/**
	 * Pairs the success flag with a message string.
	 */
	void onResult(Boolean success, String result);

}
