package com.selbero.azimov;

/**
 * Plural string resource ids, as the code names them: each field is the R.plurals entry of the same name.
 */
public final class PluralIds {
    public static final int days = R.plurals.days;
    public static final int hours = R.plurals.hours;
    public static final int just_now = R.plurals.just_now;
    public static final int minutes = R.plurals.minutes;
}
