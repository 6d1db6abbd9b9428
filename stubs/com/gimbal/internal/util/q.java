// Stand-in for the Gimbal Android SDK (internal, obfuscated names kept as the callers use them): answers which platform features the OS release offers.
package com.gimbal.internal.util;

import android.os.Build;

public class q {
    /** Bluetooth LE may be used when the OS has it (API 18) and it is allowed. */
    public boolean a(boolean allowed) {
        return allowed && Build.VERSION.SDK_INT >= 18;
    }

    /** Wi-Fi scan-always mode exists (API 18). */
    public boolean c() {
        return Build.VERSION.SDK_INT >= 18;
    }

    /** Runtime permissions exist (API 23). */
    public boolean g() {
        return Build.VERSION.SDK_INT >= 23;
    }
}
