// Stand-in for MPAndroidChart (com.github.mikephil.charting): a part of the chart that can be switched off (the chart draws only the bars and labels).
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

    /**
     * The flag is ignored here, while the library hides a disabled component.
     */
    public void setEnabled(boolean enabled) {
    }
}
