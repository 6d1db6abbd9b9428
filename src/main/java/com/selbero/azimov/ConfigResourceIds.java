package com.selbero.azimov;

/**
 * Boolean config resource ids, as the code names them: each field is the R.bool entry of the same name.
 */
public final class ConfigResourceIds {
}
