// Stand-in for the Gimbal Android SDK (internal, obfuscated names kept as the callers use them): the advertising id and whether tracking by it is allowed.
package com.gimbal.internal.protocol;

public class AdvertisingIdentifierInfo {
    private final String advertisingIdentifier;
    private final Boolean advertisingTrackingEnabled;

    public AdvertisingIdentifierInfo(String advertisingIdentifier, Boolean advertisingTrackingEnabled) {
        this.advertisingIdentifier = advertisingIdentifier;
        this.advertisingTrackingEnabled = advertisingTrackingEnabled;
    }

    public String getAdvertisingIdentifier() {
        return advertisingIdentifier;
    }

    public Boolean isAdvertisingTrackingEnabled() {
        return advertisingTrackingEnabled;
    }
}
