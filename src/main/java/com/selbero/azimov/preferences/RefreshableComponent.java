package com.selbero.azimov.preferences;

/**
 * A lifecycle component that can report loading and refresh its data.
 */
public interface RefreshableComponent extends LifecycleCallbacks {

	/**
	 * @return whether the underlying component is loading
	 */
	boolean isLoading();

	/**
	 * Request a refresh of the component, if applicable
	 */
	void refreshData();

}
