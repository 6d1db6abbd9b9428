package com.selbero.azimov.preferences;

import android.view.View;

import java.util.Date;

/**
 * An element that can return a date, to allow
 * finding a date to scroll to.
 */
public interface DatedView {

	/**
	 * @return the view for the given view
	 */
	View wrapView(View view);

	/**
	 * @return timestamp of view
	 */
	Date getDate();

}
