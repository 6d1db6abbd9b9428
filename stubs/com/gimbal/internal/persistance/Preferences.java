// Stand-in for the Gimbal Android SDK (internal, obfuscated names kept as the callers use them): the SDK's preferences (login, debug logging), held in memory.
package com.gimbal.internal.persistance;

import com.gimbal.internal.rest.context.AuthenticationProperties;

public class Preferences extends InternalSettings {
    public boolean isLoggedIn() {
        return getAuthenticationProperties() != null;
    }

    public AuthenticationProperties getAuthenticationProperties() {
        return (AuthenticationProperties) get("Authentication_Properties");
    }

    public boolean isDebugLogging() {
        return flag("Debug_Logging", false);
    }
}
