package com.selbero.azimov.preferences;

import java.util.Collection;

/**
 * A manager that handles adding and removing filters.
 */
public interface FilterManager {

	/**
	 * @return the search filter
	 */
	androidx.loader.content.CursorLoader findFilter(String filterBy);

	/**
	 * @return the filters
	 */
	Collection<FilterOption> getFilters();

	/**
	 * Add the given filter.
	 */
	void addFilter(FilterOption filter);

	/**
	 * Remove the given filter.
	 */
	void removeFilter(FilterOption filter);

	/**
	 * Clear the filters.
	 */
	void clearFilters();

	/**
	 * @return true if there are any filters available
	 */
	boolean hasFilters();

	/**
	 * Add the given listener.
	 */
	void addListener(FiltersListener listener);

	/**
	 * Remove the given listener.
	 */
	void removeListener(FiltersListener listener);

}
