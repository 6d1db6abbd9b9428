/*
 * Reports a single feature switch that is fixed off; isEnabled always returns false.
 */
package com.selbero.azimov.util;

public class FeatureFlags {

    public static boolean isEnabled() {
        return false;
    }
}
