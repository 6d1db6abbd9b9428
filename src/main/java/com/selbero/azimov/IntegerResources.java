package com.selbero.azimov;

/**
 * Integer resource ids, as the code names them: each field is the R.integer entry of the same name.
 */
public final class IntegerResources {
}
