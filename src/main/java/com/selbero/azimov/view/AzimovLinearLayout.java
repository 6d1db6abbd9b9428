/*
 * Linear layout that tells one listener whenever its size changes.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Linear layout with handling of size changes
 * 
 *
 */
public class AzimovLinearLayout extends LinearLayout {
	

	public interface SizeChangedListener {
		void onSizeChanged2();
	}

	private SizeChangedListener sizeListener;

	public AzimovLinearLayout(Context context) {
		super(context);
	}

	public AzimovLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// The listener is called after the superclass has handled the change and receives no
		// sizes. A new setter call replaces it, and null stops notifications.
		if (sizeListener != null) {
			sizeListener.onSizeChanged2();
		}
	}

	public void setOnSizeChangedListener(SizeChangedListener sizeListener) {
		this.sizeListener = sizeListener;
	}
}
