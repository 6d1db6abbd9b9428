// Stand-in for the Gimbal Android SDK (internal, obfuscated names kept as the callers use them): fallbacks for unset configuration values.
package com.gimbal.internal.persistance;

public final class Defaults {
    private Defaults() {
    }

    public static int orDefault(Integer value, int fallback) {
        return value != null ? value : fallback;
    }
}
