package com.selbero.azimov.view;

import android.content.Context;

import com.selbero.azimov.util.FontManager;

/**
 * A view that applies a font
 * using the {@link FontManager}
 * 
 */
public class ThemeAwareView extends androidx.appcompat.widget.AppCompatRadioButton {

	/**
	 * Apply font style
	 * @param context the context used to create the view and resolve the font
	 */
	public ThemeAwareView(Context context) {
		super(context);
		// Applied after super(context) so the font goes onto the constructed view.
		FontManager.getInstance(context).applyFont2(this);
	}

}
