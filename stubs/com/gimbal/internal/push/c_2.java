// Stand-in for the Gimbal Android SDK (internal, obfuscated names kept as the callers use them): the push setup; d caches whether Google Play services are usable.
package com.gimbal.internal.push;

public class c_2 {
    public static Boolean d;

    /** Google Play services available: never under this stand-in. */
    public boolean a() {
        return false;
    }

    public Boolean b() {
        return a();
    }
}
