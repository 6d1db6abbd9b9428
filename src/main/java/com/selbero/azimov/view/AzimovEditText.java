/*
 * Edit text that applies the app font only when configuration enables it.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import app.config.ConfigValues;
import com.selbero.azimov.util.FontManager;

/**
 * Edit text that can apply the custom font
 *
 */
public class AzimovEditText extends AppCompatEditText {

	// Constructors +++++++++++++++++++++++++++++++++++++++++++
	
	public AzimovEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyFont(context);
	}

	public AzimovEditText(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		applyFont(context);
	}
	
	public AzimovEditText(Context context) {
		super(context);
		applyFont(context);
	}
	
	/**
	 * The font is applied only outside edit mode and when ConfigValues.edittextUseCustomFont() is
	 * true; otherwise the theme's font stays.
	 */
	private void applyFont(Context context) {
		if(!isInEditMode() && ConfigValues.edittextUseCustomFont())
			FontManager.getInstance(context).applyFont2(this);
	}
}
