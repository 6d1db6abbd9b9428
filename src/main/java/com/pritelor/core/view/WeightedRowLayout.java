package com.pritelor.core.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.selbero.azimov.util.AppUtils;

/**
 * Display the children in list and set the weight attribute to each of the items.
 */
public class WeightedRowLayout extends LinearLayout {

    /**
     * Padding stored in pixels after conversion from dp.
     */
    private final int padding;

    public WeightedRowLayout(Context context) {
        this(context, 0);
    }

    public WeightedRowLayout(Context context, int padding) {
        super(context);

        setOrientation(HORIZONTAL);

        this.padding = AppUtils.dpToPixels(padding);

        setPadding(this.padding, this.padding,
                this.padding, this.padding);
    }

    /**
     * Adds a child with the given layout params, without
     * applying the weight.
     *
     * @param view child to add
     * @param params layout params of the child
     */
    public void addViewInternal(View view, LayoutParams params) {

        super.addView(view, params);
    }

    @Override
    public void addView(View child) {

        // Every child gets weight 1, so the children share the row equally.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.weight = 1.0f;

        addViewInternal(child, params);

        // correct the weight to the entire number of children
        setWeightSum(getChildCount());
    }
}
