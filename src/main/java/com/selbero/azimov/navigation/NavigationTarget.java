/*
 * Immutable holder for one Nav that is set at construction and returned by getTarget.
 */
package com.selbero.azimov.navigation;

import com.selbero.azimov.favorite2.Nav;

public class NavigationTarget {
    private final Nav target;

    public NavigationTarget(Nav target) {
        this.target = target;
    }

    public Nav getTarget() {
        return target;
    }
}
