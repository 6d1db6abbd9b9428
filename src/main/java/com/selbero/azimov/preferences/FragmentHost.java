package com.selbero.azimov.preferences;

import android.os.IBinder;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.view.BottomBarView;

import java.lang.ref.WeakReference;

/**
 * Hosts a fragment and gives access to navigation, window token, lifecycle registration and the
 * bottom bar.
 */
public interface FragmentHost {

	/**
	 * @return the current navigation
	 */
	Nav getContent();

	/**
	 * @return the window token
	 */
	IBinder getWindowToken();

	/**
	 * Register lifecycle events.
	 */
	void registerLifecycle(LifecycleCallbacks lifecycle);

	/**
	 * @return the fragment that hosts this object
	 */
	WeakReference<Fragment> getFragmentRef();

	/**
	 * @return The current Activity
	 */
	androidx.fragment.app.FragmentActivity getActivity();

	/**
	 * Shows or hides the bar returned by getBottomBar.
	 */
	void setBottomBarVisible(boolean isVisible);

	BottomBarView getBottomBar();

}
