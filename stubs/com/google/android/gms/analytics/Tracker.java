// Stand-in for Google Analytics (com.google.android.gms:play-services-analytics-impl, not served): plain, sends nothing.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    Tracker() {
    }

    public void set(String key, String value) {
    }

    public void setAnonymizeIp(boolean anonymize) {
    }

    public void setAppVersion(String version) {
    }

    public void setScreenName(String screenName) {
    }

    /**
     * Discards the hit, where the real Tracker sends it to Google Analytics.
     */
    public void send(Map<String, String> params) {
    }
}
