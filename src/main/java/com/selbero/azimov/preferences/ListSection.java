package com.selbero.azimov.preferences;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;

import com.selbero.azimov.favorite.ResultCallback;

/**
 * A section within a List
 */
public interface ListSection extends androidx.loader.app.LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * @return the id of the section
	 */
	long getId();

	/**
	 * @return the key of this section
	 */
	String getSectionKey();

	/**
	 * Create the view of this section
	 */
	View createView(ViewGroup container);

	/**
	 * Hide this section
	 */
	void hide();

	/**
	 * Show this section.
	 */
	void show3();

	/**
	 * @return the state of this section
	 */
	SectionState getState();

	/**
	 * @return true if the section is empty, false otherwise
	 */
	boolean isEmpty();

	/**
	 * Collapse this section
	 */
	void collapse();

	/**
	 * Set a result observer that can respond to when data is loaded.
	 *
	 */
	void setObserver(ResultCallback obs);

	/**
	 * true when the section is attached.
	 */
	boolean isAttached();

	/**
	 * @return true if this section is expanded, false otherwise
	 */
	boolean isExpanded();

	/**
	 * Display label of the section.
	 */
	String getLabel();

	/**
	 * @return an object that represents this list section.
	 */
	JSONObject toJson();

	/**
	 * Visibility values returned by getState.
	 */
	enum SectionState {

		VISIBLE,
		HIDDEN,
		/**
		 * The section is not attached, so it is neither shown nor hidden.
		 */
		NOT_ATTACHED;

	}

}
