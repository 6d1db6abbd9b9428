/*
 * Takes a RegistrationStatus when constructed but keeps no fields.
 */
package com.selbero.azimov.services;

public class RegistrationHolder {

    public RegistrationHolder(RegistrationStatus status) {
    }
}
