// Stand-in for the Gimbal Android SDK (internal, obfuscated names kept as the callers use them): one radio sighting of a beacon, as a test feeds it.
package com.gimbal.proximity.core.sighting;

import java.util.Date;

public class Sighting {
    private final byte[] payload;
    private final Integer rssi;
    private final Date date;

    public Sighting(byte[] payload, Integer rssi, Date date) {
        this.payload = payload;
        this.rssi = rssi;
        this.date = date;
    }

    public byte[] getPayload() {
        return payload;
    }

    public Integer getRssi() {
        return rssi;
    }

    public Date giveDate() {
        return date;
    }
}
