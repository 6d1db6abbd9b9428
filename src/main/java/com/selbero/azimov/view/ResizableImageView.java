/*
 * Sizes itself in onMeasure. The width is whatever the spec gives. The height is the width divided
 * by a ratio, taken from setFixedRatioFromString or else from the drawable, and capped at
 * getMaxHeight. When no ratio is known or the width is unknown, it measures as a plain image view.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that takes its width from the layout and its height from a fixed ratio ("16:9"),
 * or else from its drawable's aspect ratio, within its maximum height.
 */
public class ResizableImageView extends AppCompatImageView {

    /** Width divided by height; 0 follows the drawable. */
    private double fixedRatio;

    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** "w:h" with whole numbers; anything else follows the drawable again. */
    public void setFixedRatioFromString(String ratio) {
        fixedRatio = 0;
        if (!TextUtils.isEmpty(ratio) && ratio.matches("\\d+:\\d+")) {
            String[] parts = ratio.split(":");
            double h = Double.parseDouble(parts[1]);
            // For example, "2:1" gives 2.0, and a width of 301 then gives a height of ceil(150.5)
            // = 151; a zero height such as "4:0" falls back to the drawable.
            fixedRatio = h == 0 ? 0 : Double.parseDouble(parts[0]) / h;
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        double ratio = fixedRatio;
        // A drawable without an intrinsic size, such as a colour, gives no ratio.
        if (ratio == 0 && drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            ratio = (double) drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
        }
        // A zero or UNSPECIFIED width leaves nothing to derive the height from.
        if (ratio <= 0 || width == 0 || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int height = Math.min((int) Math.ceil(width / ratio), getMaxHeight());
        setMeasuredDimension(width, height);
    }
}
