// Stand-in for MPAndroidChart (com.github.mikephil.charting): the value axis; its maximum and the format of its labels.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.ValueFormatter;

public class YAxis extends AxisBase {

    private ValueFormatter mValueFormatter;
    private float mAxisMaximum = Float.NaN;

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    public void setAxisMaxValue(float max) {
        mAxisMaximum = max;
    }

    /** The set maximum, or NaN when the chart takes it from the data. */
    public float getAxisMaximum() {
        return mAxisMaximum;
    }
}
