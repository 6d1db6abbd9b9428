/*
 * Forwards analytics callbacks to an AnalyticsTracker built on first use. Events become category,
 * action and label triples, screens are tracked by their path, and the remaining callbacks do
 * nothing.
 */
package app.platform.beacon.standard;

import analytics2.AnalyticsListener;
import analytics2.Event;
import analytics2.Identity;
import analytics2.Screen;
import app.attendee.sync.SessionStore;

import com.selbero.azimov.util.AnalyticsTracker;

/**
 * Hands the tracked screens and events on to the Google Analytics tracker: an event's screen is
 * its category, its name the action.
 */
public class StandardBeaconPlugin implements AnalyticsListener {
    private AnalyticsTracker tracker;
    /** False when the app has no tracking id: the tracker then stays off. */
    private boolean configured;

    /**
     * The tracker is created once, on the first callback, and configured is read from isDisabled
     * at that moment and never updated.
     */
    private AnalyticsTracker tracker() {
        if (tracker == null) {
            tracker = new AnalyticsTracker();
            configured = !tracker.isDisabled();
        }
        return tracker;
    }

    @Override
    public void start() {
        AnalyticsTracker t = tracker();
        if (configured) {
            // The tracker is only enabled when configured, while stop disables it either way.
            t.enable();
        }
    }

    @Override
    public void onPage(Event event) {
        Object screen = event.getProperties().get("screen");
        Object label = event.getProperties().get("label");
        // Reads the same "screen" and "label" keys that AnalyticsEvent sets.
        // AnalyticsEvent("Schedule", "Share", "s12") tracks ("Schedule", "Share", "s12"), and
        // AnalyticsEvent("Search") tracks ("Search", "Search", null).
        tracker().trackEvent(screen != null ? screen.toString() : event.getName(), event.getName(),
                label != null ? label.toString() : null);
    }

    @Override
    public void onTrack(Identity identity) {
    }

    @Override
    public void onScreen(Screen screen) {
        tracker().trackScreen(screen.getPath());
    }

    @Override
    public void onAlias(SessionStore user) {
    }

    @Override
    public void stop() {
        tracker().disable();
    }

    @Override
    public void onIdentify(SessionStore user) {
    }

    @Override
    public void flush() {
    }
}
