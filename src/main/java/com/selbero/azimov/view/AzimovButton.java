/*
 * Button whose every constructor applies the app font through FontManager, skipped in
 * layout-editor preview where isInEditMode is true.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.selbero.azimov.util.FontManager;

/**
 * Button that applies the custom font
 *
 */
public class AzimovButton extends AppCompatButton {

	public AzimovButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

        if(!isInEditMode())
            FontManager.getInstance(context).applyFont2(this);
	}

	public AzimovButton(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);

        if(!isInEditMode())
            FontManager.getInstance(context).applyFont2(this);
	}

    /**
     * The given typeface is set first, and applyFont2 runs after it.
     */
    public AzimovButton(Context context, Typeface typeface) {
        super(context);
        setTypeface(typeface);

        if(!isInEditMode())
            FontManager.getInstance(context).applyFont2(this);
    }

    public AzimovButton(Context context) {
		super(context);

        if(!isInEditMode())
            FontManager.getInstance(context).applyFont2(this);
	}
}
