package app.beacon;

/**
 * Outlines the trigger types
 */
public enum TriggerType {
    /**
     * The controller maps each type to an entered, exited or dwell location event.
     */
    ARRIVAL, DWELL, DEPARTURE
}
