// Stand-in for the Gimbal Android SDK (internal, obfuscated names kept as the callers use them): told when a watched setting changes (obfuscated listener).
package com.gimbal.internal.persistance;

public interface l_2 {
    void a(String key, Object value);
}
