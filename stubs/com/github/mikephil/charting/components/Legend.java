// Stand-in for MPAndroidChart (com.github.mikephil.charting): the legend naming the data sets under the chart.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
