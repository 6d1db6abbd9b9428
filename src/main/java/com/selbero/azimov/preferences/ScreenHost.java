package com.selbero.azimov.preferences;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.enums.SyncRole;

/**
 * A screen that exposes its navigation, fragment, context, activity, sync role and title.
 */
public interface ScreenHost {

	/**
	 * @return the navigation shown in this host
	 */
	Nav getContent();

	/**
	 * @return The implementing controller or fragment
	 */
	@Deprecated
	Fragment getFragment();

	/**
	 * @return the context, may be this object
	 */
	Context getContext2();

	/**
	 * @return The screens local sync
	 */
	SyncRole getDetailMode();

	/**
	 * @param detail The screens local sync
	 */
	void setDetailMode(SyncRole detail);

	/**
	 * @return The current activity
	 */
	androidx.fragment.app.FragmentActivity getActivity();

	/**
	 * @return true if this Fragment is attached to an activity.
	 */
	boolean isActive();

	/**
	 * @return Title of this screen
	 */
	CharSequence getTitle();

}
