package com.selbero.azimov.preferences;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selbero.azimov.view.BottomBarView;

/**
 * We hook up a bottom bar to fragments via this interface.
 */
public interface BottomBarFragment extends LifecycleCallbacks {

	/**
	 * @return the adapter
	 */
	BaseAdapter getAdapter();

	/**
	 * Assign the bottom bar
	 */
	void setBottomBar(BottomBarView bar);

	/**
	 * Assign the container that contains the bottom bar
	 * and the content view.
	 */
	void setContainer(ViewGroup container);

	/**
	 * @return will return the content view of controller that should contain the bottom bar
	 */
	View getContentView();

}
