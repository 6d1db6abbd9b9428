package com.selbero.azimov.schedule;

/**
 * A generic Model class whose only purpose is to hold a key
 */
public class KeyHolder {

    /**
     * Immutable holder; the key may be null.
     */
    public KeyHolder(String key) {
        this.key = key;
    }

    /**
     * The key stored in this holder
     */
    public final String key;
}
