/*
 * Share targets, where toString returns the stored key string rather than the constant's own name.
 */
package com.selbero.azimov.services;

public enum ShareNetwork {
    NONE(""), FACEBOOK("facebook"),
    @Deprecated
    LINKEDIN("linkedin");

    private final String name;

    private ShareNetwork(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
