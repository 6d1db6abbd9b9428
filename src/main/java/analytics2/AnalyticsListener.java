/*
 * Callbacks that AnalyticsManager sends to every registered backend, covering start, stop, flush
 * and each kind of event.
 */
package analytics2;

import app.attendee.sync.SessionStore;

public interface AnalyticsListener {
    void start();

    void onPage(Event event);

    void onTrack(Identity identity);

    void onScreen(Screen screen);

    void onAlias(SessionStore user);

    void stop();

    void onIdentify(SessionStore user);

    void flush();
}
