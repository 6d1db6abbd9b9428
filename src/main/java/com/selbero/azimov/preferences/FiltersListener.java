package com.selbero.azimov.preferences;

import java.util.Collection;

/**
 * A listener that can receive filter events.
 * @see FilterManager
 */
public interface FiltersListener {

	/**
	 * Invoked when the filters change.
	 */
	void onFiltersChanged(Collection<FilterOption> filters);

}
