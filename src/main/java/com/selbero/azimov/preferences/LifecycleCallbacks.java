package com.selbero.azimov.preferences;

import android.os.Bundle;

/**
 * Callbacks from the main Activity.
 * These are delegated to Controllers, and Fragments.
 */
public interface LifecycleCallbacks {

	/**
	 * This is a mirror of the values in the appropriate Activity methods.
	 */
	public static enum LifecycleEvent {
		/**
		 * Matches Activity.onCreate().
		 */
		create,
		/**
		 * Matches Activity.onRestoreInstanceState().
		 */
		restore,
		/**
		 * Matches Activity.onSaveInstanceState().
		 */
		save,
		/**
		 * Matches Activity.onStop().
		 */
		stop,
		/**
		 * Matches Activity.onStart().
		 */
		start,
		/**
		 * Matches Activity.onRestart().
		 */
		restart,
		/**
		 * Matches Activity.onBackPressed().
		 */
		back,
		/**
		 * Matches Activity.onResume().
		 */
		resume,
		/**
		 * Matches Activity.onPause().
		 */
		pause,
		/**
		 * Matches Activity.onDestroy().
		 */
		destroy
	}

	/**
	 * Called when the Activity is created.
	 * Note; the activity will not be guaranteed to exist at this point.
	 */
	void onCreate(Bundle savedInstanceState);

	/**
	 * Called when the activity saves state.
	 * Note; the activity will not be guaranteed to exist at this point.
	 */
	void onSave(Bundle outBundle);

	/**
	 * Called when the activity restores state.
	 * Note; the activity will not be guaranteed to exist at this point.
	 */
	void onRestore(Bundle restoredBundle);

	/**
	 * Called when the activity is active/visible.
	 */
	void onStart();

	/**
	 * Called when the activity becomes inactive/invisible.
	 */
	void onStop();

	/**
	 * Called when the activity restarts.
	 */
	void onRestart();

	/**
	 * Called when the activity returns to the foreground.
	 */
	void onResume();

	/**
	 * Called when the activity moves to the background
	 */
	void onPause();

	/**
	 * Called when the activity receives a back-press event
	 *
	 * @return true if the event should be eaten, otherwise false
	 */
	boolean isBackPressed();

	/**
	 * Called when the activity becomes destroyed.
	 */
	void onDestroy();

}
