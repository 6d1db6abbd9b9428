package com.selbero.azimov;

/**
 * Styleable attribute index tables, as the code names them: each field is the R.styleable entry of the same name.
 */
public final class StyleableIds {
}
