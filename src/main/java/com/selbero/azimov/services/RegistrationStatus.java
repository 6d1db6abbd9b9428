/*
 * Names four registration states: none, registered, unregistered and pending.
 */
package com.selbero.azimov.services;

public enum RegistrationStatus {
    NONE, REGISTERED, UNREGISTERED, PENDING
}
