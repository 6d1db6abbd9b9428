/*
 * A logging AnalyticsListener: start, stop, events, identities and screens each write one debug
 * line under the "Analytics" tag, while alias, identify and flush do nothing.
 */
package app.platform.beacon.optional;

import analytics2.AnalyticsListener;
import analytics2.Event;
import analytics2.Identity;
import analytics2.Screen;
import app.attendee.sync.SessionStore;

import com.selbero.azimov.util.LogUtils;

/**
 * Writes the tracked events and screens to the debug log, for the builds that turn it on.
 */
public class OptionalBeaconPlugin implements AnalyticsListener {
    private static final String TAG = "Analytics";

    @Override
    public void start() {
        LogUtils.logDebug(TAG, "start");
    }

    @Override
    public void onPage(Event event) {
        // Logs the event's name followed by the string form of its properties map.
        LogUtils.logDebug(TAG, "event " + event.getName() + " " + event.getProperties());
    }

    @Override
    public void onTrack(Identity identity) {
        // An identity is logged with the word "group" and its id only.
        LogUtils.logDebug(TAG, "group " + identity.getId());
    }

    @Override
    public void onScreen(Screen screen) {
        LogUtils.logDebug(TAG, "screen " + screen.getPath());
    }

    @Override
    public void onAlias(SessionStore user) {
    }

    @Override
    public void stop() {
        LogUtils.logDebug(TAG, "stop");
    }

    @Override
    public void onIdentify(SessionStore user) {
    }

    @Override
    public void flush() {
    }
}
