/*
 * Check box whose constructors apply the app font through FontManager. No isInEditMode check is
 * made, so the font call also runs in layout preview.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.selbero.azimov.util.FontManager;

/**
 * Check box that applies the custom font
 *
 */
public class AzimovCheckBox extends AppCompatCheckBox {

	// Constructors +++++++++++++++++++++++++++++++++++++++++++
	
	public AzimovCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

        FontManager.getInstance(context).applyFont2(this);
	}

	public AzimovCheckBox(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);

        FontManager.getInstance(context).applyFont2(this);
	}

	public AzimovCheckBox(Context context) {
		super(context);

        FontManager.getInstance(context).applyFont2(this);
	}

}
