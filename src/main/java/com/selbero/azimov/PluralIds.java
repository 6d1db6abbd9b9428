package com.selbero.azimov;

/**
 * Plural string resource ids, as the code names them: each field is the R.plurals entry of the same name.
 */
public final class PluralIds {
}
