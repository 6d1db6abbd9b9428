/*
 * Text view that applies the app font and implements Checkable, so drawables with a checked state
 * can react to it.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatTextView;

import com.selbero.azimov.util.FontManager;

/**
 * Checkable text view that applies Azimov's custom font
 * 
 *
 */
public class AzimovTextView extends AppCompatTextView implements Checkable {

	/**
	 * Added to the drawable state while checked.
	 */
	private static final int[] CHECKED_STATE = { android.R.attr.state_checked };

	private boolean checked;

    // Constructors +++++++++++++++++++++++++++++++++++++++++++

	public AzimovTextView(Context context, int style) {
		// This constructor skips applyFont. The style still goes through the setTypeface override,
		// which lets FontManager pick a styled font.
		super(context);
		setTypeface(null, style);
	}

	public AzimovTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyFont(context);
	}

	public AzimovTextView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);		
		applyFont(context);	
	}
	
	public AzimovTextView(Context context) {
		super(context);		
		applyFont(context);	
	}
	
	// Azimov customs ++++++++++++++++++++++++++++++++++++++++++	
	
	private void applyFont(Context context) {
		
		if(!isInEditMode())
			FontManager.getInstance(context).applyFont2(this);
	}	
	
	// Checkable +++++++++++++++++++++++++++++++++++++++++++++++
	
	@Override
	public boolean isChecked() {
		 return checked;
	}

	@Override
	public void setChecked(boolean checked) {
        // Returns early when nothing changes, so no drawable refresh happens.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        refreshDrawableState();
	}

	@Override
	public void toggle() {
		 setChecked(!checked);
	}

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved because mergeDrawableStates writes into the existing array
        // and needs room for the checked state.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE);
        }
        return drawableState;
    }

	// Font stuff +++++++++++++++++++++++++++++++++++++++++++++

	@Override
	public void setTypeface(Typeface tf, int style) {

		if (isInEditMode()) {
			super.setTypeface(tf, style);
		} else {
			// When FontManager.applyStyle returns false, the standard typeface handling runs
			// instead.
			if (!FontManager.getInstance(getContext()).applyStyle(this, style, true)) {
				super.setTypeface(tf, style);
			}
		}
	}
}
