/*
 * Holds five R.array ids, three under my_pin names and two under reminder names. No arrays are
 * loaded here; only their ids are copied, and reading an array needs Resources.
 */
package com.selbero.azimov;

/**
 * Array resource ids, as the code names them: each field is the R.array entry of the same name.
 */
public final class ArrayResourceIds {
    public static final int my_pin_options = R.array.my_pin_options;
    public static final int my_pin_marker_resources = R.array.my_pin_marker_resources;
    public static final int my_pin_marker_labels = R.array.my_pin_marker_labels;
    public static final int reminder_strings = R.array.reminder_strings;
    public static final int reminder_values = R.array.reminder_values;
}
