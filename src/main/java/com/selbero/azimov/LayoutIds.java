package com.selbero.azimov;

/**
 * Layout resource ids, as the code names them: each field is the R.layout entry of the same name.
 */
public final class LayoutIds {
}
