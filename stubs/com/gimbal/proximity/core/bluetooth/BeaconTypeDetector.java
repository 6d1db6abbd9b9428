// Stand-in for the Gimbal Android SDK (internal, obfuscated names kept as the callers use them): the kinds of beacon the SDK tells apart.
package com.gimbal.proximity.core.bluetooth;

public final class BeaconTypeDetector {
    private BeaconTypeDetector() {
    }

    public enum BeaconType { GIMBAL, IBEACON }
}
