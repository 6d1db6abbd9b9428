package com.selbero.azimov.preferences;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.navigation.FragmentNavigator;

/**
 * A class that is interested in "life-cycle" related events.
 */
public interface DualPanelController extends LifecycleCallbacks {

	/**
	 * Called when the activity is attached to a specific fragment
	 */
	void attachFragment(Fragment fragment);

	/**
	 * Called when the activity receives a result
	 */
	void onActivityResult(int requestCode, int result, Intent data);

	/**
	 * Add a listener that should be notified of navigation events
	 */
	void addListener(FragmentNavigator listener);

	/**
	 * @return true if this controller is able to go backwards
	 */
	boolean canGoBack();

	/**
	 * Separate from onSave; it takes the out-state bundle.
	 */
	void onSaveState(Bundle outState);

	/**
	 * Called when the current content is shown again
	 */
	void showCurrent();

}
