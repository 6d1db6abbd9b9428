/*
 * ListView that reports scroll offset changes to one listener and can stop intercepting touch
 * events.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * List view with custom scroll handling
 *
 */
public class AzimovListView extends ListView {
	

	public interface ScrollChangedListener {
		void onScrollChanged();
	}

	private ScrollChangedListener scrollListener;
	/**
	 * Interception is on by default.
	 */
	private boolean scrollEnabled = true;

	public AzimovListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AzimovListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AzimovListView(Context context) {
		super(context);
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		
		if(scrollListener != null)
			scrollListener.onScrollChanged();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		// When disabled, the list never takes gestures from its children. Touches that no child
		// consumes still reach the list's own onTouchEvent, which is not overridden.
		if (!scrollEnabled)
			return false;

		return super.onInterceptTouchEvent(ev);
	}

	public void setOnScrollChangedListener(ScrollChangedListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	public void setScrollEnabled(boolean scrollEnabled) {
		this.scrollEnabled = scrollEnabled;
    }
}
