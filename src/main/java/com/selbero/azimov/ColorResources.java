package com.selbero.azimov;

/**
 * Colour resource ids, as the code names them: each field is the R.color entry of the same name.
 */
public final class ColorResources {
}
