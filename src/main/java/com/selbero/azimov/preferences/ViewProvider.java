package com.selbero.azimov.preferences;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies views by position, plus a view for the empty case.
 */
public interface ViewProvider {

	/**
	 * @return the empty view
	 */
	View getEmptyView();

	/**
	 * @return View for given index
	 */
	View getViewAt(int position, ViewGroup root);


}
