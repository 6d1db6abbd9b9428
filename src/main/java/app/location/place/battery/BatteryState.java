/*
 * A read-only view with three getters: implementations choose the values, and readers cannot
 * change them through it.
 */
package app.location.place.battery;

import location.power.PowerConsumption;

/**
 * The scan context the place handlers read: how much power scanning may use, the scan interval in
 * seconds, and the score penalty for a place the device is already at.
 */
public interface BatteryState
{
    PowerConsumption getPowerConsumption();

    long timeSeconds();

    double getAtPlacePenalty();
}
