package com.selbero.azimov.preferences;

import com.selbero.azimov.feedback.SnackbarBuilder;

/**
 * Takes selection events and lifecycle callbacks, and can be given a new adapter or query.
 */
public interface SearchableComponent extends SelectionListener, LifecycleCallbacks {

	/**
	 * Called when the snackbar the component showed is dismissed
	 */
	void onSnackbarDismiss(SnackbarBuilder.DismissEvent dismissEvent);

	/**
	 * Set a changed query
	 */
	void setQuery(String query);

	/**
	 * Refresh the component
	 */
	void refresh();

}
