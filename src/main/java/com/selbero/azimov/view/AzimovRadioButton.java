/*
 * Only the Context constructor exists, so the button is built in code and not inflated from XML;
 * the FontManager font is applied once, right after construction.
 */
package com.selbero.azimov.view;

import android.content.Context;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.selbero.azimov.util.FontManager;

/**
 * Radio button that applies the custom font (live poll options, feedback choices, question
 * answers).
 */
public class AzimovRadioButton extends AppCompatRadioButton {

	public AzimovRadioButton(Context context) {
		super(context);

		FontManager.getInstance(context).applyFont2(this);
	}
}
