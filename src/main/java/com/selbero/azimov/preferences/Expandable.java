package com.selbero.azimov.preferences;

/**
 * An item that reports whether it is active.
 */
public interface Expandable {

	/**
	 * @return true if this item is active
	 */
	boolean isActive();

}
