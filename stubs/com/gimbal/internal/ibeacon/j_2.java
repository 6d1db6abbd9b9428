// Stand-in for the Gimbal Android SDK (internal, obfuscated names kept as the callers use them): the iBeacon visit checker; c() is its next check time (Long.MAX_VALUE: none due), d() runs the check.
package com.gimbal.internal.ibeacon;

public class j_2 {
    public long c() {
        return Long.MAX_VALUE;
    }

    public void d() {
    }
}
