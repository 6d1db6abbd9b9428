// Stand-in for MPAndroidChart (com.github.mikephil.charting): a labelled series of entries with one colour.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.List;

public abstract class DataSet<T extends Entry> {

    private final List<T> mValues;
    private int mColor = Color.rgb(140, 234, 255);
    private ValueFormatter mValueFormatter;

    public DataSet(List<T> values, String label) {
        // The label is dropped here, while the library keeps it and shows it in the legend.
        mValues = values;
    }

    public List<T> getYVals() {
        return mValues;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }
}
