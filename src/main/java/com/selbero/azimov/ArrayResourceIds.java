package com.selbero.azimov;

/**
 * Array resource ids, as the code names them: each field is the R.array entry of the same name.
 */
public final class ArrayResourceIds {
}
