/*
 * Extends SeekBarView to draw a tick drawable at each step of the range. The tick drawable, its
 * tint list and its tint mode are read from styled attributes at construction. Tinting is applied
 * once a drawable and the tint values are known, and the drawable's state is kept in step with the
 * view's. After the superclass draws, ticks are drawn centred vertically and evenly spaced between
 * the track ends, which are derived from trackOffset and thumbSize.
 */
package com.pritelor.library.feature.surveys.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import common.core.ui.widget.res.Styleables;

public class DiscreteSeekBarWithTicks extends SeekBarView
{
    private Drawable tickMark = null;
    /**
     * These flags record whether the tint attributes were given at all, so a drawable is only
     * mutated and tinted when one was.
     */
    private boolean hasTint = false;
    private boolean hasTintMode = false;
    private ColorStateList tickTint = null;
    private PorterDuff.Mode tickTintMode = null;

    public DiscreteSeekBarWithTicks(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
    }

    public DiscreteSeekBarWithTicks(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    /**
     * No attributes are read here, so no tick mark is set and onDraw draws only the superclass
     * content.
     */
    public DiscreteSeekBarWithTicks(Context context)
    {
        super(context);
    }

    @SuppressLint({"CustomViewStyleable", "PrivateResource"})
    private void initAttributes(Context context, AttributeSet attrs, int defStyle)
    {
        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.DiscreteSeekBarWithTicks, defStyle, 0);

        // setTickMark runs before the tint fields are read, so its own updateTickMarkTint call
        // sees no tint; the call after recycle applies them.
        setTickMark(a.getDrawable(Styleables.DiscreteSeekBarWithTicks_dsbwt_tickMark));
        if (a.hasValue(Styleables.DiscreteSeekBarWithTicks_dsbwt_tickMarkTintMode))
        {
            // tickTintMode is still null here, so a value not handled by toPorterDuffMode, such as
            // the -1 default, leaves the mode null.
            tickTintMode = toPorterDuffMode(a.getInt(Styleables.DiscreteSeekBarWithTicks_dsbwt_tickMarkTintMode, -1), tickTintMode);
            hasTintMode = true;
        }

        if (a.hasValue(Styleables.DiscreteSeekBarWithTicks_dsbwt_tickMarkTint))
        {
            tickTint = a.getColorStateList(Styleables.DiscreteSeekBarWithTicks_dsbwt_tickMarkTint);
            hasTint = true;
        }
        // The TypedArray must be recycled once all values are read; nothing may use it afterwards.
        a.recycle();

        updateTickMarkTint();
    }

    private void updateTickMarkTint()
    {
        if (tickMark == null)
        {
            return;
        }

        if (hasTint || hasTintMode)
        {
            // mutate gives this view its own drawable state, so tinting does not alter other
            // drawables loaded from the same resource.
            tickMark = tickMark.mutate();

            // Below Lollipop the tint is not applied; only the drawable state is refreshed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                if (hasTint)
                {
                    tickMark.setTintList(tickTint);
                }

                if (hasTintMode)
                {
                    tickMark.setTintMode(tickTintMode);
                }
            }

            if (tickMark.isStateful())
            {
                tickMark.setState(getDrawableState());
            }
        }
    }

    @Override
    protected void drawableStateChanged()
    {
        super.drawableStateChanged();

        Drawable tm = tickMark;
        if (tm != null && tm.isStateful())
        {
            // setState returns true only when the drawable's appearance changed, so the view is
            // invalidated only then.
            if (tm.setState(getDrawableState()))
            {
                invalidateDrawable(tm);
            }
        }
    }

    private void setTickMark(Drawable markDrawable)
    {
        // Detaching the old drawable's callback stops it from invalidating this view after being
        // replaced.
        if (tickMark != null)
        {
            tickMark.setCallback(null);
        }

        this.tickMark = markDrawable;

        if (markDrawable != null)
        {
            markDrawable.setCallback(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                markDrawable.setLayoutDirection(getLayoutDirection());
            }

            if (markDrawable.isStateful())
            {
                markDrawable.setState(getDrawableState());
            }

            updateTickMarkTint();
        }
        invalidate();
    }

    // maps the tint mode attribute value to a PorterDuff mode
    private static PorterDuff.Mode toPorterDuffMode(int mode, PorterDuff.Mode defaultMode)
    {
        switch (mode)
        {
            case 3:
                return PorterDuff.Mode.SRC_OVER;

            case 5:
                return PorterDuff.Mode.SRC_IN;

            case 9:
                return PorterDuff.Mode.SRC_ATOP;

            case 14:
                return PorterDuff.Mode.MULTIPLY;

            case 15:
                return PorterDuff.Mode.SCREEN;

            case 16:
                return PorterDuff.Mode.ADD;

            default:
                return defaultMode;
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        drawTicks(canvas);
    }

    private void drawTicks(Canvas canvas)
    {
        final Drawable tickMark = this.tickMark;
        if (tickMark == null || isInEditMode())
        {
            return;
        }

        final int max = getMax();
        final int min = getMin();
        // count is the number of steps, and the loop below draws count + 1 ticks: min 0 and max 4
        // give five ticks. A range of 0 or 1 steps draws none.
        final int count = Math.abs(max - min);

        if (count <= 1)
        {
            return;
        }

        final int w = tickMark.getIntrinsicWidth();
        final int h = tickMark.getIntrinsicHeight();
        // A negative intrinsic size means the drawable has none, so a 2×2 box is used; bounds are
        // centred on the origin so each translate places the tick's centre.
        final int halfW = w >= 0 ? w / 2 : 1;
        final int halfH = h >= 0 ? h / 2 : 1;
        tickMark.setBounds(-halfW, -halfH, halfW, halfH);

        final int left = getPaddingLeft();
        final int right = getPaddingRight();
        final int top = getPaddingTop();
        final int bottom = getPaddingBottom();

        final float mHeight = getHeight() - (top + bottom);
        final int mWidth = getWidth() - (left + right);
        final int y = (int)(mHeight / 2) + top;
        final int translate = this.trackOffset + (thumbSize / 2);
        // With a content width of 500, translate 20 and count 4, spacing is (500 - 40) / 4 = 115,
        // placing ticks at offsets 20, 135, 250, 365 and 480 from the left padding.
        final float spacing = (float)(mWidth - 2 * translate) / count;

        // Saving and restoring the canvas keeps the cumulative translations from affecting
        // anything drawn afterwards.
        final int restoreCount = canvas.save();
        canvas.translate(left + translate, y);

        for (int i = 0; i <= count; i++)
        {
            tickMark.draw(canvas);
            canvas.translate(spacing, 0);
        }

        canvas.restoreToCount(restoreCount);
    }
}
