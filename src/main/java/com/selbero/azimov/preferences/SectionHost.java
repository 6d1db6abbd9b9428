package com.selbero.azimov.preferences;

import android.view.Menu;

import java.util.List;

import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.sections.DetailHeaderSection;

/**
 * Holds the list sections, search query and empty state of a screen.
 */
public interface SectionHost {

	/**
	 * Prepare the menu
	 */
	void prepareMenu(Menu menu);

	/**
	 * Data object used as the adapter.
	 */
	DataObject getAdapter();

	/**
	 * showEmptyState and hideEmptyState switch the empty display on and off.
	 */
	void showEmptyState();

	void hideEmptyState();

	/**
	 * The currently selected header section.
	 */
	DetailHeaderSection getSelectedItem();

	/**
	 * @return The current query
	 */
	String getSearchQuery();

	/**
	 * @return The sections
	 */
	List<ListSection> getSections();

	/**
	 * Reload the data
	 */
	void reload();

}
