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
