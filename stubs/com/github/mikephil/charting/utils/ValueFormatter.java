// Stand-in for MPAndroidChart (com.github.mikephil.charting): turns a chart value into the text shown for it.
package com.github.mikephil.charting.utils;

public interface ValueFormatter {

    String getFormattedValue(float value);
}
