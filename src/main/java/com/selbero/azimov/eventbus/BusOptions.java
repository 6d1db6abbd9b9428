/*
 * Keeps no state: the constructor takes an enabled flag and does not store it.
 */
package com.selbero.azimov.eventbus;

public class BusOptions {

    public BusOptions(boolean enabled) {
    }
}
