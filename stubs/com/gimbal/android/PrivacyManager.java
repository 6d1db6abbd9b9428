// Stand-in for the Gimbal Android SDK: takes the consent a caller sets; nothing reads it back.
package com.gimbal.android;

public final class PrivacyManager {
    public enum ConsentType { PLACES_CONSENT }

    public enum ConsentState { CONSENT_GRANTED, CONSENT_REFUSED }

    private static final PrivacyManager INSTANCE = new PrivacyManager();

    public static PrivacyManager getInstance() {
        return INSTANCE;
    }

    public void setUserConsent(ConsentType type, ConsentState state) {
    }
}
