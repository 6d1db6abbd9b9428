/*
 * Power levels the location code chooses between. ULTRA_LOW disables the GPS rounds in
 * LocationBroadcaster.
 */
package location.power;

public enum PowerConsumption {
    ULTRA_LOW_BATTERY_CONSUMPTION,
    LOW_BATTERY_CONSUMPTION,
    HIGH_BATTERY_CONSUMPTION
}
