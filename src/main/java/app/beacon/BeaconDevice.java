package app.beacon;

import java.util.Set;

/**
 * The interface used for a beacon device.
 */
public interface BeaconDevice {

    /**
     * Getter for the device original serial
     *
     * @return The original serial
     */
    String getOriginalSerial();

    /**
     * Getter for the device serial
     *
     * @return The string serial
     */
    String getSerial();

    /**
     * Gets a set of all actions associated with this device, if any.
     *
     * @return set of BeaconActions associated with device
     */
    Set<BeaconAction> getActions();
}
