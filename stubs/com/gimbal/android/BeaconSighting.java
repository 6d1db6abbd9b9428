// Stand-in for the Gimbal Android SDK: one sighting of a beacon; fields are filled by reflection (internal.util.k_2) or by a test.
package com.gimbal.android;

public class BeaconSighting {
    private Beacon beacon;
    private long timeInMillis;
    private Integer rSSI;

    public Beacon getBeacon() {
        return beacon;
    }

    public long getTimeInMillis() {
        return timeInMillis;
    }

    public Integer getRSSI() {
        return rSSI;
    }
}
