/*
 * Draws the theme's list divider below each visible row of a RecyclerView, optionally skipping the
 * last one. The constructor reads the drawable through ATTRS, and onDraw places it from each
 * child's bottom edge and margin.
 */
package com.pritelor.core.fragment.attendeetags;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;
    private boolean includeLast = false;

    public DividerItemDecoration(Context context, boolean includeLast) {
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();

        this.includeLast = includeLast;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        // With includeLast false the last visible child gets no divider: 5 children give 4
        // dividers, and with no children the count is -1 so nothing is drawn.
        final int childCount = parent.getChildCount() + (includeLast ? 0 : -1);

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();

            final int top = child.getBottom() + params.bottomMargin;
            // Each divider spans the padded width and is as tall as the drawable's intrinsic
            // height.
            final int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * Instance field initializers run before the constructor body, so ATTRS is already set when
     * the constructor reads it.
     */
    private final int[] ATTRS = new int[] { android.R.attr.listDivider };
}
