/*
 * Builds analytics events for one category fixed at construction, while each createEvent call
 * brings its own action and label.
 */
package app.beacon.tracking;

import app.core.analytics.events.AnalyticsEvent;

/**
 * Builds the analytics events of one beacon category, e.g. a beacon message shown or dismissed.
 */
public class EventTracker {

    private final String category;
    private final String action;

    /** The default label and value are not used: each event gets its own label. */
    public EventTracker(String category, String action, String label, String value) {
        this.category = category;
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    /** The event of this category for the action; the beacon action id is its label. */
    public AnalyticsEvent createEvent(String action, String beaconActionId, String message) {
        // The category lands in AnalyticsEvent's screen slot and the action in its category slot.
        // So category "Beacon", action "Shown" and id "a7" give an event named "Shown", with
        // screen "Beacon" and label "a7".
        return new AnalyticsEvent(category, action, beaconActionId);
    }
}
