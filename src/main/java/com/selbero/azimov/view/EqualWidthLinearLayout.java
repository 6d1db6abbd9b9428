package com.selbero.azimov.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A {@link EqualWidthLinearLayout} is a {@link LinearLayout} that shares any
 * remaining width equally among its child views.
 *
 */
public class EqualWidthLinearLayout extends LinearLayout {

    public EqualWidthLinearLayout( Context context ) {
        super( context );
    }


    /**
     * First measures normally, then widens every child by an equal share of any leftover width.
     * Children are never shrunk.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure( widthMeasureSpec, heightMeasureSpec );

        // Configure the children
        int children = getChildCount();
        if( children <= 0 ) {
            return;
        }

        // Determine the sum of the children widths
        int sumChildrenWidths = 0;
        for( int i = 0; i < children; i++ ) {
            View child = getChildAt(i);
            if (child != null) {
                sumChildrenWidths += child.getMeasuredWidth();
            }
        }

        // Allocate any extra space equally
        int width = getMeasuredWidth();
        if (width > sumChildrenWidths) {
            int remainder = width - sumChildrenWidths;
            // Integer division drops the remainder. For example, 10 px of spare width over 3
            // children gives 3 px each, leaving 1 px unused.
            int extraPerChild = remainder / children;
            for( int i = 0; i < children; i++ ) {
                View child = getChildAt(i);
                // Assumes every child is non-null and carries LinearLayout params, unlike the null
                // check in the summing loop.
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                int childHeightSpec = LinearLayout.getChildMeasureSpec( heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height );
                int childWidthSpec = View.MeasureSpec.makeMeasureSpec( child.getMeasuredWidth() + extraPerChild, View.MeasureSpec.EXACTLY );
                child.measure( childWidthSpec, childHeightSpec );
            }
        }


    } // onMeasure()


} // EqualWidthLinearLayout{}
