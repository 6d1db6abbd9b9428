/*
 * An enum with one constant, LOCATION, used as a key in ServiceStatus.
 */
package app.location.place;

/**
 * The location subsystems whose running state is reported.
 */
public enum SubsystemType {
    LOCATION
}
