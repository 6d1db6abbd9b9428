package com.selbero.azimov.preferences;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuInflater;

/**
 * A host that can contain an options-menu.
 */
public interface OptionsMenuHost {

	/**
	 * Attach this host to a given activity.
	 */
	void attachActivity(Activity activity);

	/**
	 * Inflate the options menu.
	 */
	void inflateMenu(Menu menu, MenuInflater inflater);

	/**
	 * Refresh/invalidate the menu.
	 */
	void refreshMenu();

}
