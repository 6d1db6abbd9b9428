// Stand-in for the Gimbal Android SDK: holds the consent a caller sets, in memory.
package com.gimbal.android;

import java.util.EnumMap;
import java.util.Map;

public final class PrivacyManager {
    public enum ConsentType { PLACES_CONSENT }

    public enum ConsentState { CONSENT_UNKNOWN, CONSENT_GRANTED, CONSENT_REFUSED }

    private static final PrivacyManager INSTANCE = new PrivacyManager();
    private final Map<ConsentType, ConsentState> consents = new EnumMap<>(ConsentType.class);

    public static PrivacyManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setUserConsent(ConsentType type, ConsentState state) {
        consents.put(type, state);
    }

    public synchronized ConsentState getUserConsent(ConsentType type) {
        ConsentState state = consents.get(type);
        return state != null ? state : ConsentState.CONSENT_UNKNOWN;
    }
}
