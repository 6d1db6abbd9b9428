package com.selbero.azimov.preferences;

import com.selbero.azimov.feedback.DismissEvent;

/**
 * Takes selection events and lifecycle callbacks, and can be given a new adapter or query.
 */
public interface SearchableComponent extends SelectionListener, LifecycleCallbacks {

	/**
	 * Change the adapter if it has changed
	 */
	void setAdapter(DismissEvent adapter);

	/**
	 * Set a changed query
	 */
	void setQuery(String query);

	/**
	 * Refresh the component
	 */
	void refresh();

}
