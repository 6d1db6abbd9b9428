/*
 * Adds a checked flag to a FrameLayout and exposes it as the platform checked drawable state, so
 * state-list drawables on this layout can react to it. setChecked and toggle store the flag and
 * call refreshDrawableState, which makes the framework call onCreateDrawableState again.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.FrameLayout;

public class CheckableFrameLayout extends FrameLayout implements Checkable {


	public CheckableFrameLayout(Context context) {
		super(context);
	}

	public CheckableFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private boolean checked;
	private final static int[] checkedStateSet = { android.R.attr.state_checked };

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// One extra slot is reserved so the single checked state fits when merged.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

		if (isChecked()) {
			mergeDrawableStates(drawableState, checkedStateSet);
		}
		return drawableState;
	}

	@Override
	public void setChecked(boolean check) {
		// An unchanged value returns early and skips a needless drawable refresh.
		if (checked == check) {
			return;
		}

		checked = check;
		refreshDrawableState();
	}

	@Override
	public void toggle() {
		checked = !checked;
		refreshDrawableState();
	}

}
