/*
 * Exposes the colorAccent and buttonBarButtonStyle attribute ids as constants; turning them into
 * values needs a theme to resolve against.
 */
package com.selbero.azimov;

/**
 * Theme attribute ids, as the code names them: each field is the R.attr entry of the same name.
 */
public final class AttrIds {
    public static final int colorAccent = R.attr.colorAccent;
    public static final int buttonBarButtonStyle = R.attr.buttonBarButtonStyle;
}
