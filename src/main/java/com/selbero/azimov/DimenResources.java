package com.selbero.azimov;

/**
 * Dimension resource ids, as the code names them: each field is the R.dimen entry of the same name.
 */
public final class DimenResources {
}
