/*
 * Names four result kinds, with no fields or methods.
 */
package com.selbero.azimov.enums;

public enum ResultKind {
    INDEX,
    ATTENDEE,
    VENUE,
    EVENT
}
