/*
 * Delegates every call to the AnalyticsComponent: the stored setting is the switch, and the
 * manager is started or stopped to match it.
 */
package app.platform.beacon;

import analytics.AnalyticsComponent;
import analytics2.AnalyticsListener;
import app.core.analytics.events.AnalyticsEvent;

/**
 * The analytics settings over the analytics component: events go to its event tracker, the
 * switch is its stored setting, and plugins join its manager's listeners.
 */
public class DefaultBeaconSettings implements BeaconSettings {
    private final AnalyticsComponent analytics;

    public DefaultBeaconSettings(AnalyticsComponent analytics) {
        this.analytics = analytics;
    }

    @Override
    public void track(AnalyticsEvent event) {
        // The second argument maps each event to itself, so the event is tracked as given.
        analytics.getEventTracker().track(event, e -> e);
    }

    @Override
    public boolean isEnabled() {
        return analytics.getSettings().isEnabled();
    }

    @Override
    public void enable() {
        // The stored flag is what isEnabled and reset read later, while the manager call applies
        // it now.
        analytics.getSettings().setEnabled(true);
        analytics.getManager().start();
    }

    @Override
    public void disable() {
        analytics.getSettings().setEnabled(false);
        analytics.getManager().stop();
    }

    @Override
    public void addPlugin(AnalyticsListener plugin) {
        analytics.getManager().addListener(plugin);
    }

    @Override
    public void reset() {
        // The flush runs before the switch is re-read, so it happens whether analytics is on or
        // off.
        analytics.getManager().flush();
        if (isEnabled()) {
            analytics.getManager().start();
        } else {
            analytics.getManager().stop();
        }
    }
}
