/*
 * Wraps a final Sign, either POSITIVE or NEGATIVE, set once in the constructor.
 */
package com.selbero.azimov.schedule;

import com.selbero.azimov.analytics.DialogPresenter;

/**
 * Model class for a polarity
 */
public class Polarity {

    public enum Sign {
        POSITIVE, NEGATIVE
    }

    public final Sign value;

    public Polarity(Sign s, DialogPresenter.DialogAction t) {
        value = s;
    }
}
