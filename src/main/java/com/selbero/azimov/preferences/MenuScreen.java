package com.selbero.azimov.preferences;

import android.content.res.Configuration;
import android.view.MenuItem;

import com.selbero.azimov.navigation.FragmentNavigator;

/**
 * A menu-bearing screen; it delegates menu actions, searches and configuration changes.
 */
public interface MenuScreen extends LifecycleCallbacks {

	/**
	 * Set the data listener that may handle data events.
	 */
	void setDataListener(FragmentNavigator listener);

	/**
	 * Set the listener that's expcted to respond to
	 * actions that require user interaction.
	 */
	void setActionListener(ActionCallback callback);

	/**
	 * Invoked to determine whether the given item is still valid.
	 * @return true if the item is valid, false otherwise
	 */
	boolean hasMenuItem(int itemId);

	/**
	 * Called when a menu item is invalidated or refreshed.
	 */
	void invalidateMenu();

	/**
	 * Called when the configuration changes
	 */
	void onConfigurationChanged(Configuration newConfig);

	/**
	 * Called to clear the search, if this component supports it.
	 */
	void clearSearch();


	/**
	 * Called when a menu item is selected.
	 */
	boolean onMenuItemSelected(MenuItem item);

	/**
	 * A callback that can be delegated to perform "activity-only" actions.
	 */
	public interface ActionCallback {

		/**
		 * Performs an action that only the activity can carry out.
		 */
		void onAction();

	}

}
