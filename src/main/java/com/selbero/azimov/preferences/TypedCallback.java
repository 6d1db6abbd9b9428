package com.selbero.azimov.preferences;

/**
 * Reports success together with a response of type T.
 */
public interface TypedCallback<T> {

	/**
	 * Invoked when a "typed" response was received.
	 */
	void onResult(Boolean isSuccess, T response);

}
