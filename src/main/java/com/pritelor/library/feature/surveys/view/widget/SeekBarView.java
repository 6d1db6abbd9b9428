/*
 * Draws a track, a coloured progress bar up to the thumb and a round thumb, all centred
 * vertically, and maps touches to a value between min and max. All sizes are worked out in pixels
 * from the screen density in the constructor. thumbBounds is the one piece of layout state: it is
 * recomputed after every change of value, range or size, and onDraw and the indicator read it. A
 * touch runs through onTouchEvent to startDragging, updateFromTouch and stopDragging, which report
 * to the listener and show, move and hide the indicator in that order.
 */
package com.pritelor.library.feature.surveys.view.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * Discrete seek bar: a whole-number value between min and max, chosen by touching or dragging a
 * thumb along a horizontal track. While the user drags, an {@link IndicatorPopup} above the thumb
 * shows the value.
 */
public class SeekBarView extends View {

    /**
     * Told of every progress change, and of the start and end of each drag.
     */
    public interface OnProgressChangeListener {
        /**
         * @param fromUser true when the change comes from a touch, false when set by code
         */
        void onProgressChanged(SeekBarView seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(SeekBarView seekBar);

        void onStopTrackingTouch(SeekBarView seekBar);
    }

    /**
     * The track colour is fixed here; only the progress and thumb colour comes from the style.
     */
    private static final int TRACK_COLOR = 0xff939393;

    /** Diameter of the thumb. */
    protected int thumbSize;
    /**
     * Space left on each side of the thumb (horizontally and vertically) so the touch area is
     * bigger than the thumb; the track starts half a thumb past it.
     */
    protected int trackOffset;
    private final int trackHeight;
    private final int progressHeight;

    private int min = 0;
    private int max = 100;
    private int value = 0;
    /**
     * This is true from ACTION_DOWN until up or cancel, and move events count only while it is
     * set.
     */
    private boolean dragging;
    private OnProgressChangeListener listener;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect thumbBounds = new Rect();
    private final IndicatorPopup indicator;

    public SeekBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Example: at density 2, thumbSize is 24 px, trackOffset is (64 - 24) / 2 = 20 px,
        // trackHeight is 2 px and progressHeight is 8 px.
        final float density = context.getResources().getDisplayMetrics().density;
        thumbSize = (int) (density * 12);
        // A touch area of 32 dp around the 12 dp thumb.
        trackOffset = Math.max(0, ((int) (density * 32) - thumbSize) / 2);
        // The floor of 1 keeps a visible bar on low densities: at density 0.75, (int) 0.75 is 0,
        // which becomes 1.
        trackHeight = Math.max((int) (density * 1), 1);
        progressHeight = Math.max((int) (density * 4), 1);

        // Only the indicator colour is read from the DiscreteSeekBar styleable. With null attrs,
        // the default style attribute and style resource still supply it.
        final TypedArray a = context.obtainStyledAttributes(attrs, org.adw.library.widgets.discreteseekbar.R.styleable.DiscreteSeekBar,
                org.adw.library.widgets.discreteseekbar.R.attr.discreteSeekBarStyle, org.adw.library.widgets.discreteseekbar.R.style.Widget_DiscreteSeekBar);
        final ColorStateList colors = a.getColorStateList(org.adw.library.widgets.discreteseekbar.R.styleable.DiscreteSeekBar_dsb_indicatorColor);
        a.recycle();
        // With no colour in the style, the progress bar and thumb use dark grey.
        final int color = colors != null ? colors.getDefaultColor() : Color.DKGRAY;

        trackPaint.setColor(TRACK_COLOR);
        progressPaint.setColor(color);
        setFocusable(true);

        // In the layout editor no popup is built, and every later use of indicator checks for
        // null. The popup starts with max as its label, and setMax relabels it.
        indicator = isInEditMode() ? null
                : new IndicatorPopup(context, attrs, defStyle, String.valueOf(max), color, thumbSize + trackOffset);
    }

    public SeekBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBarView(Context context) {
        this(context, null);
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    public int getMin() {
        return min;
    }

    /**
     * A progress below the new minimum moves up to it (and is reported as not from the user).
     */
    public void setMin(int min) {
        // min is not checked against max: with min above max, the clamp in setProgress always
        // yields min.
        this.min = min;
        // setProgress already recomputes the thumb and invalidates. The two calls below cover the
        // case where the value stays the same.
        if (value < min) {
            setProgress(min);
        }
        updateThumbBounds();
        invalidate();
    }

    public int getMax() {
        return max;
    }

    /**
     * A progress above the new maximum moves down to it (and is reported as not from the user).
     */
    public void setMax(int max) {
        this.max = max;
        if (indicator != null) {
            // The popup's label follows max on every call, even when the value is unchanged.
            indicator.setLabel(String.valueOf(max));
        }
        if (value > max) {
            setProgress(max);
        }
        updateThumbBounds();
        invalidate();
    }

    public int getProgress() {
        return value;
    }

    /**
     * Values outside min..max are clamped; the listener hears only of a value that changes.
     */
    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    private void setProgress(int progress, boolean fromUser) {
        // Example: with min 0 and max 100, setProgress(150) stores 100 and setProgress(-5) stores
        // 0.
        final int clamped = Math.max(min, Math.min(max, progress));
        // An equal value skips the listener and the indicator, but the thumb bounds are still
        // refreshed, which setMin and setMax rely on.
        if (clamped != value) {
            value = clamped;
            if (listener != null) {
                // fromUser is true only when the call comes from updateFromTouch.
                listener.onProgressChanged(this, value, fromUser);
            }
            if (indicator != null) {
                indicator.setValue(String.valueOf(value));
            }
        }
        updateThumbBounds();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is the thumb plus the touch margin above and below it, plus padding. At
        // density 2 with no padding, that is 24 + 2 × 20 = 64 px. resolveSize takes an exact
        // height from the parent, or caps this one at an at-most limit.
        final int height = thumbSize + 2 * trackOffset + getPaddingTop() + getPaddingBottom();
        // The width is the spec's size whatever its mode.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The width has changed, so the thumb's x is worked out again from the value.
        updateThumbBounds();
    }

    private int trackStart() {
        // The track starts at the centre of a thumb resting in its leftmost spot, so the thumb
        // stays inside the touch margin.
        return getPaddingLeft() + trackOffset + thumbSize / 2;
    }

    private int trackEnd() {
        // Example: width 300 px, no padding, density 2: trackStart is 0 + 20 + 12 = 32 and
        // trackEnd is 300 - 20 - 12 = 268.
        return getWidth() - getPaddingRight() - trackOffset - thumbSize / 2;
    }

    private int centerY() {
        // This is the vertical centre of the padded area. The bars, the thumb circle and
        // thumbBounds all use it, so they line up.
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
    }

    private void updateThumbBounds() {
        final int range = max - min;
        // A range of zero or less puts the thumb at the start instead of dividing by it.
        final float fraction = range > 0 ? (float) (value - min) / range : 0f;
        // Example: with min 0, max 100 and value 25 on a 32..268 track, x = 32 + round(0.25 × 236)
        // = 32 + 59 = 91.
        final int x = trackStart() + Math.round(fraction * (trackEnd() - trackStart()));
        final int half = thumbSize / 2;
        // This is a thumbSize square around (x, centerY). onDraw uses only its centre, and the
        // indicator is shown against the whole rectangle.
        thumbBounds.set(x - half, centerY() - half, x - half + thumbSize, centerY() - half + thumbSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final float y = centerY();
        final float start = trackStart();
        final float end = trackEnd();
        // Layer order: the full track, then the progress from the start to the thumb centre, then
        // the thumb on top in the progress colour.
        canvas.drawRect(start, y - trackHeight / 2f, end, y + trackHeight / 2f, trackPaint);
        canvas.drawRect(start, y - progressHeight / 2f, thumbBounds.centerX(), y + progressHeight / 2f, progressPaint);
        canvas.drawCircle(thumbBounds.centerX(), y, thumbSize / 2f, progressPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar consumes no touches, so they stay with the parent.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch anywhere on the track jumps the value there and starts a drag in one
                // step.
                startDragging();
                updateFromTouch(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves without a preceding down are consumed but change nothing.
                if (dragging) {
                    updateFromTouch(event.getX());
                }
                return true;
            case MotionEvent.ACTION_UP:
            // Cancel ends a drag the same way as up, so the listener still hears
            // onStopTrackingTouch when the gesture is taken away.
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    stopDragging();
                }
                return true;
            default:
                // Other actions, such as a second pointer going down, go to the default View
                // handling.
                return super.onTouchEvent(event);
        }
    }

    private void startDragging() {
        dragging = true;
        setPressed(true);
        final ViewParent parent = getParent();
        if (parent != null) {
            // Keeps a scrolling parent from taking the drag over.
            parent.requestDisallowInterceptTouchEvent(true);
        }
        if (listener != null) {
            listener.onStartTrackingTouch(this);
        }
        if (indicator != null) {
            // The popup gets the current value before it shows, because the touched value arrives
            // only in updateFromTouch, which runs after this.
            indicator.setValue(String.valueOf(value));
            indicator.show(this, thumbBounds);
        }
    }

    private void stopDragging() {
        dragging = false;
        setPressed(false);
        if (listener != null) {
            listener.onStopTrackingTouch(this);
        }
        if (indicator != null) {
            indicator.hide();
        }
    }

    /** The value nearest to where the finger is on the track. */
    private void updateFromTouch(float x) {
        final int length = trackEnd() - trackStart();
        // Example on a 32..268 track: x = 150 gives (150 - 32) / 236 = 0.5. An x left of 32 clamps
        // to 0, and one right of 268 clamps to 1.
        final float fraction = length > 0 ? Math.max(0f, Math.min(1f, (x - trackStart()) / length)) : 0f;
        // With min 0 and max 10, a fraction of 0.44 rounds to 4 and 0.46 to 5, so the value snaps
        // to the nearest whole step.
        setProgress(min + Math.round(fraction * (max - min)), true);
        if (indicator != null) {
            // This runs after setProgress, so it reads the refreshed thumb centre.
            indicator.moveTo(thumbBounds.centerX());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (indicator != null) {
            // A popup shown by a drag that never ended is closed along with the view.
            indicator.dismiss();
        }
    }
}
