// Stand-in for MPAndroidChart (com.github.mikephil.charting): the value axis; its maximum (its labels are not drawn).
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.ValueFormatter;

public class YAxis extends AxisBase {

    private float mAxisMaximum = Float.NaN;

    /**
     * The formatter is ignored here, while the library uses it for the axis labels.
     */
    public void setValueFormatter(ValueFormatter formatter) {
    }

    public void setAxisMaxValue(float max) {
        mAxisMaximum = max;
    }

    /** The set maximum, or NaN when the chart takes it from the data. */
    public float getAxisMaximum() {
        return mAxisMaximum;
    }
}
