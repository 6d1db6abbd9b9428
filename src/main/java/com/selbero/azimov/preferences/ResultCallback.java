package com.selbero.azimov.preferences;

/**
 * A callback that gets invoked with a success
 * state and a response message.
 */
public interface ResultCallback {

	/**
	 * The third flag tells whether the result refers to a section.
	 */
	void onResult(boolean isSuccess, String response, boolean isSection);

}
