package com.selbero.azimov.preferences;

import java.util.Date;

/**
 * An item with a name, subtitle and date.
 */
public interface NamedItem {

	/**
	 * @return the name of the object
	 */
	String getName();

	/**
	 * Secondary text shown with the name.
	 */
	String getSubtitle();

	/**
	 * Date attached to the item.
	 */
	Date getDateValue();

}
