package com.selbero.azimov.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.selbero.azimov.ColorResources;
import com.selbero.azimov.DrawableIds;

import java.math.BigDecimal;

/**
 * Selection is kept as two normalized values in 0..1 and mapped linearly to the absolute range of
 * T.
 */
public class RangeSeekBar<T extends Number> extends AppCompatImageView {
    private final T absoluteMinValue, absoluteMaxValue;
    private final NumberType numberType;
    private final double absoluteMinValuePrim, absoluteMaxValuePrim;
    private final Paint paint = new Paint();
    /**
     * These initializers run after super(context), so getResources() is available. Later fields
     * depend on thumbNormal and must stay below it.
     */
    private final Bitmap thumbNormal = BitmapFactory.decodeResource(getResources(), DrawableIds.scrubber_control_normal_holo);
    private final Bitmap thumbPressed = BitmapFactory.decodeResource(getResources(), DrawableIds.scrubber_control_pressed_holo);
    private final float thumbWidth = thumbNormal.getWidth();
    private final float thumbHalfWidth = 0.5f * thumbWidth;
    private final float thumbHalfHeight = 0.5f * thumbNormal.getHeight();
    /**
     * For example, a 40px tall thumb has a half height of 20, giving a 6px track.
     */
    private final float trackHeight = 0.3f * thumbHalfHeight;
    /**
     * Half a thumb of padding on each side keeps a thumb at 0 or 1 fully inside the view.
     */
    private final float padding = thumbHalfWidth;
    private double mNormalizedMinValue = 0d;
    private double mNormalizedMaxValue = 1d;
    private Thumb pressedThumb = null;
    private boolean notifyWhileDragging = false;
    private OnRangeSeekBarChangeListener<T> listener;
    private RectF rect = new RectF();
    
    /**
     * Constructs an instance of {@link RangeSeekBar} with given min and max.
     *
     * @param minValue minimal value of the range
     * @param maxValue maximal value of the range
     * @throws IllegalArgumentException Will be thrown if min/max value type is not one of the supported
     *                                  ones: Long, Double, Integer, Float, Short, Byte, BigDecimal
     */
    public RangeSeekBar(T minValue, T maxValue, Context context) throws IllegalArgumentException {
        super(context);
        absoluteMinValue = minValue;
        absoluteMaxValue = maxValue;
        absoluteMinValuePrim = minValue.doubleValue();
        absoluteMaxValuePrim = maxValue.doubleValue();
        // Only minValue's type is checked, and it decides every returned value. An unsupported
        // type throws here.
        numberType = NumberType.fromNumber(minValue);
    }
    /**
     * Draws the "normal" resp. "pressed" thumb image on specified x-coordinate.
     *
     * @param screenCoord The x-coordinate in screen space where to draw the image.
     * @param pressed     Is the thumb currently in "pressed" state?
     * @param canvas      The canvas to draw upon.
     */
    private void drawThumb(float screenCoord, boolean pressed, Canvas canvas) {
        // The bitmap is centered on screenCoord and vertically on the view.
        canvas.drawBitmap(pressed ? thumbPressed : thumbNormal, screenCoord - thumbHalfWidth, (float) (getHeight() * 0.5) - thumbHalfHeight, paint);
    }
    /**
     * Converts a normalized value to a {@link Number} object in the value space between absolute minimum and
     * maximum.
     *
     * @param norm The normalized value to convert.
     * @return The value in the absolute range.
     */
    private T toSelectedValue(final double norm) {
        // Integer types truncate toward zero. For example, with min 0, max 10 and norm 0.55, an
        // Integer bar returns 5.
        return (T) numberType.toNumber(absoluteMinValuePrim + (norm * (absoluteMaxValuePrim - absoluteMinValuePrim)));
    }
    /**
     * Sets normalized max value to value so that 0 <= value <= 1. The View will get invalidated when calling this
     * method.
     *
     * @param value The new normalized max value to set.
     */
    private void setNormalizedMaxValue(double value) {
        // The max thumb can never pass the min thumb, and the result is clamped to 0..1.
        mNormalizedMaxValue = Math.max(0d, Math.min(1d, Math.max(value, mNormalizedMinValue)));
        invalidate();
    }
    /**
     * Sets normalized min value to value so that 0 <= value <= 1. The View will get invalidated when calling this
     * method.
     *
     * @param value The new normalized min value to set.
     */
    private void setNormalizedMinValue(double value) {
        // The min thumb can never pass the max thumb, and the result is clamped to 0..1.
        mNormalizedMinValue = Math.max(0d, Math.min(1d, Math.min(value, mNormalizedMaxValue)));
        invalidate();
    }
    /**
     * Returns the absolute maximum value of the range that has been set at construction time.
     *
     * @return The absolute maximum value of the range.
     */
    public T getAbsoluteMaxValue() {
        return absoluteMaxValue;
    }
    /**
     * Returns the absolute minimum value of the range that has been set at construction time.
     *
     * @return The absolute minimum value of the range.
     */
    public T getAbsoluteMinValue() {
        return absoluteMinValue;
    }
    /**
     * Returns the currently selected max value.
     *
     * @return The currently selected max value.
     */
    public T getSelectedMaxValue() {
        return toSelectedValue(mNormalizedMaxValue);
    }

    /**
     * Returns the currently selected min value.
     *
     * @return The currently selected min value.
     */
    public T getSelectedMinValue() {
        return toSelectedValue(mNormalizedMinValue);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // draw seek bar background line
        rect.left = padding;
        // The track is centered vertically with height trackHeight.
        rect.top = (getHeight() - trackHeight) * 0.5f;
        rect.right = getWidth() - padding;
        rect.bottom = (getHeight() + trackHeight) * 0.5f;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.GRAY);
        canvas.drawRect(rect, paint);

        // The highlighted segment between the thumbs reuses the track's top and bottom.
        rect.left = toPixelPosition(mNormalizedMinValue);
        rect.right = toPixelPosition(mNormalizedMaxValue);
        paint.setColor(getResources().getColor(ColorResources.blue_ics_light));
        canvas.drawRect(rect, paint);

        drawThumb(toPixelPosition(mNormalizedMinValue), Thumb.MIN.equals(pressedThumb), canvas);
        drawThumb(toPixelPosition(mNormalizedMaxValue), Thumb.MAX.equals(pressedThumb), canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width constraint, 200px is used. The height is the thumb height, capped by the
        // spec.
        int width = 200;
        if (View.MeasureSpec.UNSPECIFIED != View.MeasureSpec.getMode(widthMeasureSpec)) {
            width = View.MeasureSpec.getSize(widthMeasureSpec);
        }
        int height = thumbNormal.getHeight();
        if (View.MeasureSpec.UNSPECIFIED != View.MeasureSpec.getMode(heightMeasureSpec)) {
            height = Math.min(height, View.MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }
    @Override
    protected void onRestoreInstanceState(Parcelable parcel) {
        // Assumes the bundle came from onSaveInstanceState. The keys SUPER, MIN and MAX must
        // match.
        final Bundle bundle = (Bundle) parcel;
        super.onRestoreInstanceState(bundle.getParcelable("SUPER"));
        mNormalizedMinValue = bundle.getDouble("MIN");
        mNormalizedMaxValue = bundle.getDouble("MAX");
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Bundle bundle = new Bundle();
        bundle.putParcelable("SUPER", super.onSaveInstanceState());
        bundle.putDouble("MIN", mNormalizedMinValue);
        bundle.putDouble("MAX", mNormalizedMaxValue);
        return bundle;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // The thumb is picked on down. Moves that started away from both thumbs change
            // nothing.
            pressedThumb = thumbAt(event.getX());
            invalidate();
            break;
        case MotionEvent.ACTION_MOVE:
            if (pressedThumb != null) {
                if (Thumb.MIN.equals(pressedThumb)) {
                    setNormalizedMinValue(toNormalized(event.getX()));
                } else if (Thumb.MAX.equals(pressedThumb)) { // must be Thumb.MAX
                    setNormalizedMaxValue(toNormalized(event.getX()));
                }
                // Drag updates reach the listener with fromUser true only when
                // setNotifyWhileDragging(true) was called.
                if (notifyWhileDragging && listener != null) {
                    listener.onRangeValuesChanged(getSelectedMinValue(), getSelectedMaxValue(), true);
                    return true;
                }
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            pressedThumb = null;
            invalidate();
            // Up and cancel always report the current values with fromUser false, even when no
            // thumb was pressed.
            if (listener != null) {
                listener.onRangeValuesChanged(getSelectedMinValue(), getSelectedMaxValue(), false);
            }
            break;
        }
        // Consumes every touch event so the gesture stays with this view.
        return true;
    }
    /**
     * Should the widget notify the listener callback while the user is still dragging a thumb? Default is false.
     *
     * @param notifyWhileDragging whether to notify while dragging
     */
    public void setNotifyWhileDragging(boolean notifyWhileDragging) {
        this.notifyWhileDragging = notifyWhileDragging;
    }
    /**
     * Registers given listener callback to notify about changed selected values.
     *
     * @param listener The listener to notify about changed selected values.
     */
    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Sets the currently selected maximum value. The widget will be invalidated and redrawn.
     *
     * @param value The Number value to set the maximum value to. Will be clamped to given absolute minimum/maximum range.
     */
    public void setSelectedMaxValue(T value) {
        // in case absoluteMinValue == absoluteMaxValue, avoid division by zero when normalizing.
        if (0 == (absoluteMaxValuePrim - absoluteMinValuePrim)) {
            // An empty range (min equals max) places the max thumb at the right end.
            setNormalizedMaxValue(1d);
        } else {
            setNormalizedMaxValue(normalize(value));
        }
    }
    /**
     * Sets the currently selected minimum value. The widget will be invalidated and redrawn.
     *
     * @param value The Number value to set the minimum value to. Will be clamped to given absolute minimum/maximum range.
     */
    public void setSelectedMinValue(T value) {
        // in case absoluteMinValue == absoluteMaxValue, avoid division by zero when normalizing.
        if (0 == (absoluteMaxValuePrim - absoluteMinValuePrim)) {
            // An empty range places the min thumb at the left end.
            setNormalizedMinValue(0d);
        } else {
            setNormalizedMinValue(normalize(value));
        }
    }
    /**
     * Decides which touch is handled by this view by the position of it on the screen.
     *
     * @param x The touch's x position
     * @return The touched thumb or null if no thumb is touched
     */
    private Thumb thumbAt(final float x) {
        final boolean minThumbPressed = isThumbNear(x, mNormalizedMinValue);
        final boolean maxThumbPressed = isThumbNear(x, mNormalizedMaxValue);
        if (minThumbPressed && maxThumbPressed) {
            // if both thumbs are pressed (they lie on top of each other), choose the one with more
            // room to drag. this avoids "stalling" the thumbs in a corner, not being able to drag them apart anymore.
            return (x / getWidth() > 0.5f) ? Thumb.MIN : Thumb.MAX;
        } else if (minThumbPressed) {
            // Overlapping thumbs are resolved above: a touch on the right half takes MIN so it can
            // move left, and the reverse on the left half.
            return Thumb.MIN;
        } else if (maxThumbPressed) {
            return Thumb.MAX;
        }
        return null;
    }

    private double toNormalized(float screenCoord) {
        final float width = getWidth();
        // The view is no wider than the padding, so no track is left to map onto.
        if (width <= 2 * padding) {
            // prevent division by zero, simply return 0.
            return 0d;
        } else {
            // For example, width 200 and padding 10 map x=100 to 90/180 = 0.5. Touches past either
            // end clamp to 0 or 1.
            return Math.min(1d, Math.max(0d, (screenCoord - padding) / (width - 2 * padding)));
        }
    }
    /**
     * Tests if the given screen coordinate lies inside the thumb image of given value. That is, if the
     * the difference between the passed screen coordinate and the screen coordinate of the thumbs value
     * is less or equal the thumb image's half width.
     */
    private boolean isThumbNear(final float screenCoord, double normalizedThumbValue) {
        // The hit area extends half a thumb width on each side of the thumb center.
        return Math.abs(screenCoord - toPixelPosition(normalizedThumbValue)) <= thumbHalfWidth;
    }

    /**
     * Converts a value given by an instance of {@link Number} to a double between 0 and 1 so that
     * absoluteMinValue is mapped to 0 and absoluteMaxValue is mapped to 1. For that, a simple linear function is
     * used that is calculated using the {@link #absoluteMinValuePrim} and {@link #absoluteMaxValuePrim} fields.
     *
     * @param value The value which to normalize.
     * @return The normalized double value.
     */
    private double normalize(T value) {
        if (0d == (absoluteMaxValuePrim - absoluteMinValuePrim)) {
            return 0d;
        }

        // For example, min 10, max 20 and value 15 give 0.5. Values out of range fall outside 0..1
        // and are clamped by the setters.
        return (value.doubleValue() - absoluteMinValuePrim) / (absoluteMaxValuePrim - absoluteMinValuePrim);
    }
    /**
     * Converts a normalized value into screen space.
     *
     * @param normalized The normalized value to convert.
     * @return The converted x-coordinate in screen space.
     */
    private float toPixelPosition(double normalized) {
        // The inverse of toNormalized. For example, 0.5 with width 200 and padding 10 gives 100.
        return (float) (padding + (normalized * (getWidth() - 2 * padding)));
    }
    /**
     * Number types that can be used with {@link RangeSeekBar}.
     */
    private enum NumberType {
        LONG, DOUBLE, INTEGER, FLOAT, SHORT, BYTE, BIG_DECIMAL;
        public static <E extends Number> NumberType fromNumber(E value) throws IllegalArgumentException {
            if (value instanceof Long) {
                return LONG;
            }
            if (value instanceof Double) {
                return DOUBLE;
            }
            if (value instanceof Integer) {
                return INTEGER;
            }
            if (value instanceof Float) {
                return FLOAT;
            }
            if (value instanceof Short) {
                return SHORT;
            }
            if (value instanceof Byte) {
                return BYTE;
            }
            if (value instanceof BigDecimal) {
                return BIG_DECIMAL;
            }
            throw new IllegalArgumentException("Number class '" + value.getClass().getName() + "' is not supported");
        }
        public Number toNumber(double value) {
            switch (this) {
                case LONG:
                    return (long) value;
                case DOUBLE:
                    return value;
                case INTEGER:
                    return (int) value;
                case FLOAT:
                    return (float) value;
                case SHORT:
                    return (short) value;
                case BYTE:
                    return (byte) value;
                case BIG_DECIMAL:
                    // new BigDecimal(double) keeps the exact binary value of the double, e.g. many
                    // digits for 0.1.
                    return new BigDecimal(value);
            }
            // Every constant returns above. This throw only gives the method a result on every
            // path.
            throw new InstantiationError("can't convert " + this + " to a Number object");
        }
    }
    /**
     * Thumb constants (min and max).
     */
    private static enum Thumb {
        MIN, MAX
    }
    /**
     * Callback listener interface to notify about changed range values.
     *
     * @param <T> The Number type the RangeSeekBar has been declared with
     */
    public interface OnRangeSeekBarChangeListener<T> {
        public void onRangeValuesChanged(T minValue, T maxValue, boolean fromUser);
    }
}
