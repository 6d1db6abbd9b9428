/*
 * Caps the height by swapping the height spec for AT_MOST the limit in pixels before ScrollView
 * measures, so content shorter than the limit keeps its own height.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.selbero.azimov.util.AppUtils;

/**
 * A scroll view that grows with its content up to a maximum height (in dp), then scrolls.
 */
public class MaxHeightScrollView extends ScrollView {

    /** The maximum height in dp; 0 means no limit. */
    private int maxHeightDp;

    public MaxHeightScrollView(Context context) {
        super(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxHeight(int maxHeightDp) {
        this.maxHeightDp = maxHeightDp;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeightDp > 0) {
            // The parent's height spec is replaced, not combined, so a limit of 200 dp becomes
            // AT_MOST 200 dp in pixels whatever the parent offers.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(AppUtils.dpToPixels(maxHeightDp), MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
