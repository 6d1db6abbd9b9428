/*
 * Wraps a single final int value that is set once at construction.
 */
package com.selbero.azimov.schedule;

public class Offset {
    public final int value;

    public Offset(int i) {
        value = i;
    }
}
