/*
 * Scroll view that reports scroll offset and size changes to up to two listeners. An
 * OnChangedListener hears every scroll and size change. The ScrollViewListener is skipped for
 * scrolls made through this class's scrollTo, which lowers a flag around the super call.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

	/**
	 * ScrollView listener
	 * 
	 */
	public static interface OnChangedListener {
		public void onScrolled(ScrollView scrollView, int x, int y, int oldX,
				int oldY);

		public void onViewSized(int w, int h, int oldW, int oldH);

	}

	public static interface ScrollViewListener {
		public void onScrollPositionChanged(ObservableScrollView scrollView,
				int x, int y, int oldX, int oldY);
	}

	private OnChangedListener changedListener;
	/**
	 * False only while scrollTo runs; read by onScrollChanged.
	 */
	private boolean notifyListeners = true;
	private ScrollViewListener scrollViewListener;

	public ObservableScrollView(Context context) {
		super(context);
	}

	/**
	 * @return true if the content, together with the vertical padding, is taller than the view, so the view can
	 *         scroll; false if there is no content.
	 */
	public boolean isContentTallerThanView() {
		final View content = getChildAt(0);
		if (content != null) {
			final int contentHeight = content.getHeight();
			// E.g. a 500 px view with 10 px top and bottom padding and 490 px of content gives 510
			// > 500, so the result is true.
			if (this.getHeight() < contentHeight + this.getPaddingTop() + this.getPaddingBottom()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int getSolidColor() {
		// A fixed opaque colour, which the framework uses when drawing fading edges.
		return 0xFFCCCCCC;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldX, int oldY) {
		super.onScrollChanged(x, y, oldX, oldY);

		if (scrollViewListener != null && notifyListeners) {
			scrollViewListener.onScrollPositionChanged(this, x, y, oldX, oldY);
		}

		if (changedListener != null) {
			changedListener.onScrolled(this, x, y, oldX, oldY);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldW, int oldH) {
		super.onSizeChanged(w, h, oldW, oldH);

		if (changedListener != null) {
			changedListener.onViewSized(w, h, oldW, oldH);
		}
	}

	@Override
	public void scrollTo(int x, int y) {
		// Scrolls made here reach onScrollChanged with the flag lowered, so only changedListener
		// is told of them.
		notifyListeners = false;
		super.scrollTo(x, y);
		notifyListeners = true;
	}

	public void setOnChangedListener(OnChangedListener listener) {
		changedListener = listener;
	}

	public void setScrollViewListener(ScrollViewListener listener) {
		scrollViewListener = listener;
	}
}
