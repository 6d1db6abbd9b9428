// Stand-in for the Gimbal Android SDK (internal, obfuscated names kept as the callers use them): the SDK's permission settings (obfuscated): what the server allows, local overrides, configuration.
package com.gimbal.internal.persistance;

import com.gimbal.internal.protocol.ApplicationConfiguration;
import com.gimbal.internal.protocol.ServiceOverrideState;

public class b extends InternalSettings {
    private ServiceOverrideState override(String key) {
        Object value = get(key);
        return value instanceof ServiceOverrideState ? (ServiceOverrideState) value : ServiceOverrideState.NOT_SET;
    }

    public ApplicationConfiguration getConfiguration() {
        Object value = get("Configuration");
        return value instanceof ApplicationConfiguration ? (ApplicationConfiguration) value : new ApplicationConfiguration();
    }

    /** Bluetooth allowed. */
    public boolean o() {
        return flag("allowBluetooth", false);
    }

    public boolean s() {
        return flag("allowGeofence", false);
    }

    public boolean t() {
        return flag("allowEstablishedLocations", false);
    }

    public boolean u() {
        return flag("allowProximity", false);
    }

    public boolean v() {
        return flag("allowCommunicate", false);
    }

    public boolean y() {
        return flag("allowCollectIDFA", false);
    }

    public boolean z() {
        return flag("breadcrumbsEnabled", false);
    }

    private float number(String key, float fallback) {
        Object value = get(key);
        return value instanceof Number ? ((Number) value).floatValue() : fallback;
    }

    /** Lowest accuracy (m) a network fix is scored with. */
    public float a() {
        return number("networkAccuracyFloor", 0f);
    }

    /** Highest accuracy (m) a fix is scored with when speed is not weighed. */
    public float b() {
        return number("accuracyCap", Float.MAX_VALUE);
    }

    /** Score offset added when speed is weighed. */
    public float c() {
        return number("speedScoreOffset", 0f);
    }

    /** Score offset added to every fix. */
    public float d() {
        return number("scoreOffset", 0f);
    }

    /** Speed (m/s) below which the factor F() applies. */
    public float E() {
        return number("speedThreshold1", 0f);
    }

    public float F() {
        return number("speedFactor1", 1f);
    }

    /** Speed (m/s) below which the factor H() applies. */
    public float G() {
        return number("speedThreshold2", 0f);
    }

    public float H() {
        return number("speedFactor2", 1f);
    }

    /** Speed (m/s) below which the factor J() applies; at or above it the factor is 1. */
    public float I() {
        return number("speedThreshold3", 0f);
    }

    public float J() {
        return number("speedFactor3", 1f);
    }

    public ServiceOverrideState A() {
        return override("overrideGeofence");
    }

    public ServiceOverrideState B() {
        return override("overrideProximity");
    }

    public ServiceOverrideState C() {
        return override("overrideEstablishedLocations");
    }

    public ServiceOverrideState D() {
        return override("overrideCollectIDFA");
    }
}
