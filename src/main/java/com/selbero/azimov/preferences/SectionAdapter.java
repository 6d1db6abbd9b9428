package com.selbero.azimov.preferences;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Presents a list of sections and tracks the selection by index or key.
 */
public interface SectionAdapter {

	/**
	 * Refresh the adapter, forcing it to reload the data.
	 */
	void refresh();

	/**
	 * Update the selected index within the selected section.
	 */
	void setSelectedIndex(int idx);

	/**
	 * Set the sections.
	 */
	void setSections(List<ListSection> sections);

	/**
	 * @return the count
	 */
	int getCount();

	/**
	 * @return the view at the given index
	 */
	View getViewAt(int index);

	/**
	 * @return the section view at the given index
	 */
	View createSectionView(Context context, int sectionIndex, int idx);

	/**
	 * @return the index of the section given the key
	 */
	int indexOfKey(String sectionKey);

	/**
	 * Select the section with the given key
	 * @param sectionKey the key of the section
	 */
	void selectByKey(String sectionKey);

	/**
	 * @return the section key of the section at the given index
	 */
	String getSectionKeyAt(int position);

}
