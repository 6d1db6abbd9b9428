// Stand-in for MPAndroidChart 2.0.x (com.github.mikephil.charting): a view that draws the data sets as plain grouped bars with their value texts, the x labels below.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends View {

    private final Legend mLegend = new Legend();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData mData;
    /** 0..1 share of the bar heights drawn, raised by animateY. */
    private float mPhaseY = 1f;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The description is dropped here, while MPAndroidChart draws this text in a corner of the
     * chart.
     */
    public void setDescription(String description) {
    }

    public Legend getLegend() {
        return mLegend;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setData(BarData data) {
        mData = data;
        invalidate();
    }

    public void animateY(int durationMillis) {
        android.animation.ValueAnimator animator = android.animation.ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            mPhaseY = (Float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    /** The top of the value scale: the left axis' maximum, else the largest value. */
    private float maxValue() {
        // With no axis maximum set, the tallest bar fills the whole plot height here, while the
        // library's value axis leaves some space above the largest value by default.
        if (!Float.isNaN(mAxisLeft.getAxisMaximum())) {
            return mAxisLeft.getAxisMaximum();
        }
        float max = 0f;
        for (BarDataSet set : mData.getDataSets()) {
            for (BarEntry e : set.getYVals()) {
                max = Math.max(max, e.getVal());
            }
        }
        return max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getXVals().isEmpty() || mData.getDataSets().isEmpty()) {
            return;
        }
        float textSize = 12 * getResources().getDisplayMetrics().density;
        mPaint.setTextSize(textSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        float left = getPaddingLeft();
        float top = getPaddingTop() + textSize;
        float bottom = getHeight() - getPaddingBottom() - textSize * 1.5f;
        float groupWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) mData.getXVals().size();
        int sets = mData.getDataSets().size();
        float barWidth = groupWidth * 0.8f / sets;
        float max = maxValue();

        for (int s = 0; s < sets; s++) {
            BarDataSet set = mData.getDataSets().get(s);
            for (BarEntry e : set.getYVals()) {
                float x = left + e.getXIndex() * groupWidth + groupWidth * 0.1f + s * barWidth;
                float h = max <= 0 ? 0 : (bottom - top) * Math.min(1f, e.getVal() / max) * mPhaseY;
                mPaint.setColor(set.getColor());
                canvas.drawRect(x, bottom - h, x + barWidth, bottom, mPaint);
                String text = set.getValueFormatter() != null
                        ? set.getValueFormatter().getFormattedValue(e.getVal()) : String.valueOf(e.getVal());
                mPaint.setColor(Color.DKGRAY);
                canvas.drawText(text, x + barWidth / 2, bottom - h - textSize / 4, mPaint);
            }
        }
        mPaint.setColor(Color.DKGRAY);
        for (int i = 0; i < mData.getXVals().size(); i++) {
            // The x labels go below the bars here, while the library's x axis puts them above the
            // chart by default.
            canvas.drawText(mData.getXVals().get(i), left + (i + 0.5f) * groupWidth, bottom + textSize * 1.2f, mPaint);
        }
    }
}
