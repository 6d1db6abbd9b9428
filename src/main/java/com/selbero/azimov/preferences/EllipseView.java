package com.selbero.azimov.preferences;

import android.view.View;

/**
 * Abstraction of components that should get hinted a size.
 */
public interface EllipseView {

	/**
	 * The view that takes the ellipse size hint.
	 */
	View getView();

	/**
	 * Inform the view of the preferred ellipse size
	 */
	void setEllipseSize(int ellipseSize);

}
