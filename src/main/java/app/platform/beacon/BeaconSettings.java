/*
 * One interface for tracking events and switching analytics. enable and disable change the stored
 * switch, and DefaultBeaconSettings also starts or stops the manager along with it.
 */
package app.platform.beacon;

import analytics2.AnalyticsListener;
import app.core.analytics.events.AnalyticsEvent;

/**
 * The app's analytics switch and event sink, handed out by ProductBase.getNavigation():
 * screens, beacons, banners and the audio player track their events through it, and the
 * "disable analytics" action link turns it on and off.
 */
public interface BeaconSettings {

    void track(AnalyticsEvent event);

    boolean isEnabled();

    void enable();

    void disable();

    /**
     * Added plugins receive what the manager sends to its listeners.
     */
    void addPlugin(AnalyticsListener plugin);

    /** Called when the current event's data is reset: what was tracked for it is sent, and the switch re-applied. */
    void reset();
}
