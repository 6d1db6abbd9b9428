/*
 * A test listener that keeps two parallel lists: position i of calls names the i-th callback, and
 * position i of args holds its argument, or null for start, stop and flush.
 */
package analytics2;

import app.attendee.sync.SessionStore;

import java.util.ArrayList;
import java.util.List;

/** Records each call it gets as "call" in calls and its argument in args, for tests. */
public class RecordingListener implements AnalyticsListener {
    public final List<String> calls = new ArrayList<>();
    public final List<Object> args = new ArrayList<>();

    /**
     * Both lists are appended together, so their sizes always match and tests can compare them by
     * position.
     */
    private void record(String call, Object arg) {
        calls.add(call);
        args.add(arg);
    }

    @Override public void start() { record("start", null); }
    /**
     * The label carries the event name, such as "page opened", so tests can tell which event
     * arrived from calls alone.
     */
    @Override public void onPage(Event event) { record("page " + event.getName(), event); }
    @Override public void onTrack(Identity identity) { record("track", identity); }
    @Override public void onScreen(Screen screen) { record("screen", screen); }
    @Override public void onAlias(SessionStore user) { record("alias", user); }
    @Override public void stop() { record("stop", null); }
    @Override public void onIdentify(SessionStore user) { record("identify", user); }
    @Override public void flush() { record("flush", null); }
}
