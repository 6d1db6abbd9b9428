// Stand-in for the Gimbal Android SDK (internal, obfuscated names kept as the callers use them): the push registration.
package com.gimbal.internal.protocol;

public class PushProperties {
    private String registrationId;

    public String getRegistrationId() {
        return registrationId;
    }
}
