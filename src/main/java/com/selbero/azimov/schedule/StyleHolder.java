package com.selbero.azimov.schedule;

import app.trigger.Trigger;

/**
 * Style holder that maintains a reference to a Trigger object
 */
public class StyleHolder {

    /**
     * Set once in the constructor.
     */
    public final Trigger style;

    public StyleHolder(Trigger s) {
        style = s;
    }
}
