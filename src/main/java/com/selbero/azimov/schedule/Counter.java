package com.selbero.azimov.schedule;

/**
 * An immutable messaged containing a number value
 */
public class Counter {

    /**
     * Only set in the constructor and only read through getCount.
     */
    private int count;

    public Counter(int count) {
        this.count = count;
    }

    public int getCount() {
        return this.count;
    }
}
