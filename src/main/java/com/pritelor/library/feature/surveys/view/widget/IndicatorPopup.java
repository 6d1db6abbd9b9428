/*
 * Shows a floating bubble indicator in its own application-panel window, added through the
 * WindowManager above a parent view. show() builds window parameters tied to the parent's window
 * token, measures the container into a strip as wide as the display, places that strip so the
 * bubble sits over the given bounds, and adds it. moveTo() then only slides the bubble sideways
 * inside the strip, without touching the window. The showing flag makes adding and removing happen
 * once each. hide() only animates; the window is removed when the container receives the
 * closing-complete callback and calls dismiss().
 */
package com.pritelor.library.feature.surveys.view.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.IBinder;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class IndicatorPopup {
    /**
     * Obtained once in the constructor and used for both addView and removeViewImmediate on the
     * same container.
     */
    private final WindowManager windowManager;
    private IndicatorContainer container;
    private org.adw.library.widgets.discreteseekbar.internal.drawable.MarkerDrawable.MarkerAnimationListener listener;
    /**
     * Refreshed from the display metrics in updateLayoutParams just before each measure, so the
     * strip follows the current display size.
     */
    Point screenSize = new Point();
    /**
     * Parent's position in its window, filled by getLocationInWindow; x shifts anchors into window
     * space and y places the strip vertically.
     */
    private int[] location = new int[2];
    /**
     * True from show() adding the container until dismiss() removes it; guards against adding it
     * twice or removing it when it is absent.
     */
    private boolean showing;

    public IndicatorPopup(final Context context, final AttributeSet attrs,
                          final int defStyleAttr, String labelText, int color, int extraOffset) {

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        container = new IndicatorContainer(context, attrs, defStyleAttr, labelText, color, extraOffset);
    }

    private void updateMeasure() {
        // The width is EXACTLY the display width, so the strip spans the display; the height is
        // AT_MOST, and the container reports only the indicator's height.
        final int widthSpec = View.MeasureSpec.makeMeasureSpec(screenSize.x, View.MeasureSpec.EXACTLY);
        final int heightSpec = View.MeasureSpec.makeMeasureSpec(screenSize.y, View.MeasureSpec.AT_MOST);

        container.measure(widthSpec, heightSpec);
    }

    public void dismiss() {
        if (isShowing()) {
            showing = false;
            // The flag is cleared before removal, so a nested dismiss (for example from a closing
            // callback) does nothing.
            windowManager.removeViewImmediate(container);
        }
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * center is relative to the parent. The window strip starts at x 0, so adding the parent's
     * window x converts it: a parent at window x 40 with center 100 anchors the bubble at 140.
     */
    private void offsetContainer(int center) {
        container.setAnchor(center + location[0]);
    }

    public void setLabel(String format) {
        // Dismissed first because a new label changes the indicator's size, and the strip height
        // is only computed on the next show().
        dismiss();

        if (container != null) {
            container.indicator.updateLabel(format);
        }
    }

    public void setListener(org.adw.library.widgets.discreteseekbar.internal.drawable.MarkerDrawable.MarkerAnimationListener listener) {
        this.listener = listener;
    }

    /**
     * Changes only the text; the bubble size set by setLabel is kept.
     */
    public void setValue(CharSequence text) {
        container.indicator.setValue(text);
    }

    public void show(View parent, Rect bounds) { //show BUBBLE
        // When already visible, only the pressed animation restarts; no second window is added.
        if (isShowing()) {
            container.indicator.restart();
        } else {

            final IBinder token = parent.getWindowToken();
            // With no token the parent is not attached to a window, and nothing is shown.
            if (token != null) {
                WindowManager.LayoutParams p = createLayoutParams(token);
                p.gravity = Gravity.START | Gravity.TOP;

                updateLayoutParams(parent, p, bounds.bottom);

                showing = true;
                // The anchor is set before addToWindow, so the first layout already centres the
                // bubble.
                offsetContainer(bounds.centerX());
                addToWindow(p);
            }
        }
    }

    /**
     * Ignored while hidden; x is in the parent's coordinates, like bounds.centerX() in show().
     */
    public void moveTo(int x) {
        if (isShowing()) {
            offsetContainer(x);
        }
    }

    public void hide() {
        // Starts the closing animation only; the window stays until onClosingComplete calls
        // dismiss().
        container.indicator.hide();
    }

    private void updateLayoutParams(View parent, WindowManager.LayoutParams p, int bottom) {
        final DisplayMetrics metrics = parent.getResources().getDisplayMetrics();
        screenSize.set(metrics.widthPixels, metrics.heightPixels);

        updateMeasure();

        final int h = container.getMeasuredHeight();
        final int pb = container.indicator.getPaddingBottom();

        parent.getLocationInWindow(location);
        p.x = 0;
        // Puts the strip's bottom at the parent's top plus bottom plus the indicator's bottom
        // padding. For example, parent y 500, height 120, bottom 60 and padding 16 give y 456, so
        // the strip ends at 576.
        p.y = location[1] - h + bottom + pb;
        // The strip is full width at x 0; horizontal placement happens inside the container
        // through the anchor.
        p.width = screenSize.x;
        p.height = h;
    }

    private void addToWindow(WindowManager.LayoutParams params) {
        windowManager.addView(container, params);
        // Starts the bubble's pressed animation once the container is in the window.
        container.indicator.restart();
    }

    private WindowManager.LayoutParams createLayoutParams(IBinder token) {
        WindowManager.LayoutParams p = new WindowManager.LayoutParams();

        p.gravity = Gravity.START | Gravity.TOP;
        // These MATCH_PARENT sizes and the gravity are overwritten by show() and
        // updateLayoutParams before the window is added.
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.height = ViewGroup.LayoutParams.MATCH_PARENT;
        p.format = PixelFormat.TRANSLUCENT;
        p.flags = applyFlags(p.flags);
        // A panel window is attached to the parent's window, which is why the token is required.
        p.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        p.token = token;
        p.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
        // The hash makes the title differ between popup instances.
        p.setTitle("DiscreteSeekBar Indicator:" + Integer.toHexString(hashCode()));
        return p;
    }

    private int applyFlags(int flags) {
        // Clears six flags, then sets four again. The net effect is to clear outside-touch
        // watching and alt-focusable input, and to set not touchable (touches reach the window
        // below), not focusable, ignore cheek presses and no layout limits.
        return flags
                & ~(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )
                | WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
    }

    /**
     * Full-width frame holding a single SeekBarIndicator at anchorX; it relays the marker's
     * animation callbacks to the popup's listener.
     */
    private class IndicatorContainer extends FrameLayout implements org.adw.library.widgets.discreteseekbar.internal.drawable.MarkerDrawable.MarkerAnimationListener {
        /**
         * Window x of the bubble's centre; used by both onLayout and setAnchor.
         */
        private int anchorX;
        private SeekBarIndicator indicator;

        public IndicatorContainer(Context context, AttributeSet attrs, int defStyleAttr, String labelText,
                                  int color, int extraOffset) {
            super(context);
            indicator = new SeekBarIndicator(context, attrs, defStyleAttr, labelText, color, extraOffset);
            final LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.LEFT | Gravity.TOP);
            addView(indicator, lp);
        }

        @Override
        public void onOpeningComplete() {
            if (listener != null) {
                listener.onOpeningComplete();
            }
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // The offered left edge is ignored; the indicator is centred on anchorX and pinned to
            // the top.
            final int diff = indicator.getMeasuredWidth() / 2;
            l = anchorX - diff;
            indicator.layout(l, 0, l + indicator.getMeasuredWidth(), indicator.getMeasuredHeight());
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            measureChildren(widthMeasureSpec, heightMeasureSpec);
            // Width comes from the spec (the display width) and height from the indicator, so
            // measureChildren must run first.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), indicator.getMeasuredHeight());
        }

        public void setAnchor(int center) {
            anchorX = center;

            // Moves the already laid-out indicator by a delta instead of relaying out. For
            // example, width 80 and anchor 140 give a target left of 100; if the current left is
            // 60, it moves by 40.
            final int dx = anchorX - indicator.getMeasuredWidth() / 2;
            indicator.offsetLeftAndRight(dx - indicator.getLeft());
            // Software-drawn views are invalidated explicitly so the moved indicator is redrawn.
            if (!org.adw.library.widgets.discreteseekbar.internal.compat.SeekBarCompat.isHardwareAccelerated(this)) {
                invalidate();
            }
        }

        @Override
        public void onClosingComplete() {
            if (listener != null) {
                listener.onClosingComplete();
            }
            // Removing the window here completes hide(): the window goes away once the bubble's
            // closing animation has finished.
            IndicatorPopup.this.dismiss();
        }
    }
}
