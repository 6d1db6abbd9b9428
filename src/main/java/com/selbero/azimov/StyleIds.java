/*
 * Gives the app's style resources names in one class: every constant copies the generated R.style
 * value of the same name, so code can refer to these styles through StyleIds instead of R
 * directly.
 */
package com.selbero.azimov;

/**
 * Style resource ids, as the code names them: each field is the R.style entry of the same name.
 */
public final class StyleIds {
    public static final int Theme_AzimovTheme_Light_NoTitleBar = R.style.Theme_AzimovTheme_Light_NoTitleBar;
    public static final int tabbar_button_model_text = R.style.tabbar_button_model_text;
    public static final int Theme_AzimovTheme = R.style.Theme_AzimovTheme;
    public static final int Theme_AzimovTheme_Light = R.style.Theme_AzimovTheme_Light;
    public static final int Theme_AzimovTheme_NoTitleBar = R.style.Theme_AzimovTheme_NoTitleBar;
    public static final int meg_sort_button = R.style.meg_sort_button;
}
