/*
 * Fixes a category at construction and builds AnalyticsEvent objects from it, with an action and
 * label text supplied by the caller.
 */
package app.metrics.events;

import app.beacon.BeaconAction;
import app.beacon.BeaconDevice;
import app.core.analytics.events.AnalyticsEvent;

/**
 * A beacon action that fired on a device, to be tracked under the given category and action.
 */
public class BeaconTriggerEvent {
    private final String category;
    private final String action;

    public BeaconTriggerEvent(String category, String action, BeaconDevice device, BeaconAction beaconAction) {
        this.category = category;
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    /**
     * The analytics event: the category is its screen, the label the action's key followed by its
     * description when it has one.
     */
    public AnalyticsEvent createEvent(String action, String label, String description) {
        // For example, label "K1" with description "Near door" gives "K1 Near door", while a null
        // or empty description gives just "K1".
        String text = description == null || description.isEmpty() ? label : label + " " + description;
        // The category fills AnalyticsEvent's screen slot, and the action fills its category slot.
        return new AnalyticsEvent(category, action, text);
    }
}
