/*
 * configureEvent on the view and on Item both return without touching the event, so it stays
 * exactly as the caller built it; neither class can be instantiated.
 */
package com.selbero.azimov.view;

import app.analytics.usecase.AnalyticsEvent;

/**
 * Anonymous-mode hooks for the events of tracked views: the banner click (the view) and the
 * banner impression (an item it shows). Those events carry only the banner's id, name and link,
 * no data about the user, so they go out as they are.
 */
public final class TrackedView {

    private TrackedView() {
    }

    public static void configureEvent(AnalyticsEvent event) {
        // nothing personal to remove
    }

    public static final class Item {

        private Item() {
        }

        public static void configureEvent(AnalyticsEvent event) {
            // nothing personal to remove
        }
    }
}
