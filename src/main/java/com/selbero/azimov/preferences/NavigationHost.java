/*
 * Lets a caller drive its hosting screen: show navigation content under a tag, create a fragment
 * for a panel side, set the title, subtitle, home, loading and progress states, and reach the
 * activity, a FragmentManager, the navigator and the selection listener.
 */
package com.selbero.azimov.preferences;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.enums.PanelSide;
import com.selbero.azimov.navigation.FragmentNavigator;

public interface NavigationHost {

	void setHomeEnabled(boolean showHome);

	void finish2();

	void showContent(Nav fragmentNav, String tag);

	Fragment createFragment(PanelSide panelSide);

	void setTitle(CharSequence title);

	void setLoading(boolean isLoading);

	boolean isDualPane();

	SelectionListener getSelectionListener();

	androidx.fragment.app.FragmentManager getLoaderManager();

	androidx.fragment.app.FragmentActivity getFragmentManagerCompat();

	FragmentNavigator getListener();

	boolean isAttached();

	Activity getActivity();

	void setTitleRes(int titleRes);

	void setSubtitle(String subTitle);

	void showProgress();

	void hideProgress();

}
