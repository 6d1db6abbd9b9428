// Stand-in for Google Analytics (com.google.android.gms:play-services-analytics-impl, not served): plain, sends nothing.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * The tracking id is ignored, and the returned Tracker sends nothing.
     */
    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }
}
