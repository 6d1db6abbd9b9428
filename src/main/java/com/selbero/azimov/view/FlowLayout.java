/*
 * Measures and places visible children in rows. onMeasure and onLayout apply the same wrapping
 * rule, so the laid-out rows match the measured size when onLayout gets the measured width. GONE
 * children take no space. The gaps between children and between lines come from two dimension
 * resources read once in the constructor.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.selbero.azimov.DimensionResourceIds;

/**
 * Lays its children out left to right, wrapping to a new line when a child does not fit, with
 * the flow layout paddings between children and lines.
 */
public class FlowLayout extends ViewGroup {

    private final int horizontalPadding;
    private final int verticalPadding;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        horizontalPadding = getResources().getDimensionPixelSize(DimensionResourceIds.flowlayout_horizontal_padding);
        verticalPadding = getResources().getDimensionPixelSize(DimensionResourceIds.flowlayout_vertical_padding);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width limit every child stays on one line; otherwise the limit is the width
        // inside the left and right paddings.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, lineHeight = 0, usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // The x > 0 test puts a child wider than the whole line on its own line instead of
            // leaving an empty line before it.
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += lineHeight + verticalPadding;
                lineHeight = 0;
            }
            // Used width leaves out the trailing gap: two children of 50 with a gap of 8 give 108,
            // not 116.
            usedWidth = Math.max(usedWidth, x + w);
            x += w + horizontalPadding;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        int width = usedWidth + getPaddingLeft() + getPaddingRight();
        // y is the top of the last line, so adding that line's height gives the total; with no
        // visible children both are 0 and only the paddings remain.
        int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Same rule as onMeasure, with positions shifted by the left padding.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + verticalPadding;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + horizontalPadding;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
