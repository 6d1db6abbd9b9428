// Stand-in for MPAndroidChart (com.github.mikephil.charting): the x labels and the bar series drawn over them.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData {

    private final List<String> mXVals;
    private final List<BarDataSet> mDataSets;

    public BarData(List<String> xVals, List<BarDataSet> dataSets) {
        mXVals = xVals;
        mDataSets = dataSets;
    }

    public List<String> getXVals() {
        return mXVals;
    }

    public List<BarDataSet> getDataSets() {
        return mDataSets;
    }
}
