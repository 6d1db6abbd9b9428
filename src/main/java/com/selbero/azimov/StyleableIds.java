/*
 * Re-exports the DotIndicatorView styleable from R. The int array lists the attributes to read,
 * and the two index constants give each attribute's position within the array that
 * obtainStyledAttributes returns.
 */
package com.selbero.azimov;

/**
 * Styleable attribute index tables, as the code names them: each field is the R.styleable entry of the same name.
 */
public final class StyleableIds {
    public static final int[] DotIndicatorView = R.styleable.DotIndicatorView;
    public static final int DotIndicatorView_dotIndicator = R.styleable.DotIndicatorView_dotIndicator;
    public static final int DotIndicatorView_dotIndicatorSelected = R.styleable.DotIndicatorView_dotIndicatorSelected;
}
