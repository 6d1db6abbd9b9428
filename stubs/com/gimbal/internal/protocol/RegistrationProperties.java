// Stand-in for the Gimbal Android SDK (internal, obfuscated names kept as the callers use them): the registration of this app instance.
package com.gimbal.internal.protocol;

public class RegistrationProperties {
    private Long registrationTimestamp;
    private String applicationIdentifier;
    private String applicationInstanceIdentifier;

    public boolean registered() {
        return registrationTimestamp != null;
    }

    public Long getRegistrationTimestamp() {
        return registrationTimestamp;
    }

    public String getApplicationIdentifier() {
        return applicationIdentifier;
    }

    public String getApplicationInstanceIdentifier() {
        return applicationInstanceIdentifier;
    }
}
