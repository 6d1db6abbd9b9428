/*
 * Names six screen kinds as constants, with no fields or behavior.
 */
package com.selbero.azimov.enums;

public enum ScreenKind {
    deepMap,
    deepNavigation,
    search,
    details,
    gmap,
    find_me
}
