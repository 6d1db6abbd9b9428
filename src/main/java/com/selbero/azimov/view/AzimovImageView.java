/*
 * Image view that catches OutOfMemoryError when an image resource is set.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.selbero.azimov.util.LogUtils;

/**
 * Image view with handling for out of memory errors.
 *
 */
public class AzimovImageView extends AppCompatImageView {

	public AzimovImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AzimovImageView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}
	
	public AzimovImageView(Context context) {
		super(context);
	}
	
	@Override
	public void setImageResource(int resId) {
		// The error is logged, and a garbage collection is requested instead of rethrowing, so
		// callers see no failure.
		try {
			super.setImageResource(resId);
		} catch (OutOfMemoryError e) {
			System.gc();
			LogUtils.logWarning("AzimovImageView", "OutOfMemoryError", e);
		}
	}
}
