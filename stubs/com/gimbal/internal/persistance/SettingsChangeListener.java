// Stand-in for the Gimbal Android SDK (internal, obfuscated names kept as the callers use them): told when a watched setting changes.
package com.gimbal.internal.persistance;

public interface SettingsChangeListener {
    void refresh(String key, Object value);
}
