// Stand-in for MPAndroidChart (com.github.mikephil.charting): an axis (no grid lines are drawn).
package com.github.mikephil.charting.components;

public abstract class AxisBase extends ComponentBase {

    /**
     * The flag is ignored here, while the library switches its grid lines on or off with it.
     */
    public void setDrawGridLines(boolean enabled) {
    }
}
