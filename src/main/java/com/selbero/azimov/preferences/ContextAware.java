package com.selbero.azimov.preferences;

import android.content.Context;

/**
 * Receives the context together with a view type id, and takes an index callback.
 */
public interface ContextAware {

	/**
	 * Called when the context is ready
	 *
	 * @param viewType the identifier of the view type
	 * @param context  the context
	 */
	void onContextReady(int viewType, Context context);

	/**
	 * The listener that gets value and index pairs.
	 */
	void setCallback(StringIndexListener callback);

}
