/*
 * Names three sync roles as constants, with no fields or behavior.
 */
package com.selbero.azimov.enums;

public enum SyncRole {
    MASTER,
    INDEPENDENT,
    SLAVE;
}
