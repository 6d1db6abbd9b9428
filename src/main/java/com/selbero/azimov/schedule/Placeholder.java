/*
 * Calling execute always throws a NullPointerException, because throw null raises one.
 */
package com.selbero.azimov.schedule;

public class Placeholder {

    public void execute() {
        throw null;
    }
}
