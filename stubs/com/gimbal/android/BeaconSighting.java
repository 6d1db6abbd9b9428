// Stand-in for the Gimbal Android SDK: one sighting of a beacon; fields are filled by reflection (internal.util.k_2) or by a test.
package com.gimbal.android;

public class BeaconSighting {
    private Beacon beacon;
    private long timeInMillis;
    private Integer rSSI;

    public BeaconSighting() {
    }

    public BeaconSighting(Beacon beacon, long timeInMillis, Integer rssi) {
        this.beacon = beacon;
        this.timeInMillis = timeInMillis;
        this.rSSI = rssi;
    }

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
