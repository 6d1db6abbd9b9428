package com.selbero.azimov.preferences;

/**
 * A generic callback that provides a success state.
 */
public interface BooleanCallback {

	/**
	 * Uses a Boolean object rather than a primitive, so the value can be null.
	 */
	void onResult(Boolean isSuccess);

}
