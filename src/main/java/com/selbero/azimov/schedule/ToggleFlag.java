/*
 * Declares a class with no fields whose only constructor takes a boolean.
 */
package com.selbero.azimov.schedule;

public class ToggleFlag {

    public ToggleFlag(boolean nextState) {
    }
}
