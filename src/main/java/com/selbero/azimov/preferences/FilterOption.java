package com.selbero.azimov.preferences;

/**
 * A named filter value that can be turned on or off.
 */
public interface FilterOption {

	/**
	 * @return Displayed name for this option
	 */
	String getName();

	/**
	 * @return Value of this option
	 */
	String getValue();

	/**
	 * @return true if filter option should be active
	 */
	boolean isChecked();

	/**
	 * Toggle on/off filter option
	 */
	void setChecked(boolean isChecked);

}
