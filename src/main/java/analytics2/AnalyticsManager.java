package analytics2;

import analytics.AnalyticsComponent;
import app.attendee.sync.SessionStore;

import com.selbero.azimov.util.LogUtils;

import f.a.e0.c.a;
import f.a.i0.f_2;
import f.a.p0.b;
import f.a.r;
import f.a.y;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps track of different analytics listeners that listen to events being tracked.
 */
public class AnalyticsManager {
    private final AnalyticsComponent component;
    /**
     * A HashSet, so adding the same listener instance twice has no effect; iteration order is
     * unspecified.
     */
    private Set<AnalyticsListener> listeners = new HashSet<>();

    public AnalyticsManager(AnalyticsComponent component) {
        this.component = component;
    }

    public void addListener(AnalyticsListener listener) {
        this.listeners.add(listener);
    }

    /**
     * start and stop bypass the enabled check so that listeners can be stopped after the user opts
     * out.
     */
    public void start() {
        r.b(listeners).b(b.b()).a(b.b()).a(AnalyticsListener::start, error -> logError(error));
    }

    public void flush() {
        dispatch(AnalyticsListener::flush, false);
    }

    public void stop() {
        r.b(listeners).b(b.b()).a(b.b()).a(AnalyticsListener::stop, error -> logError(error));
    }

    public void identify(SessionStore user) {
        dispatch(listener -> listener.onAlias(user), false);
    }

    public void trackEvent(Identity identity) {
        dispatch(listener -> listener.onTrack(identity), false);
    }

    public void page(Event event) {
        dispatch(listener -> listener.onPage(event), false);
    }

    /**
     * Screens are dispatched with immediate set to true, so they use the alternate scheduler
     * rather than the default one.
     */
    public void screen(Screen screen) {
        dispatch(listener -> listener.onAlias(screen), true);
    }

    public void screen(SessionStore user) {
        dispatch(listener -> listener.onIdentify(user), false);
    }

    /**
     * Every event is dropped while analytics is disabled. An error from one listener goes to the
     * error handler and is logged only at verbose level.
     */
    private void dispatch(f_2<AnalyticsListener> f, boolean immediate) {
        if (!this.component.getSettings().isEnabled()) return;

        y scheduler = immediate ? a.a() : b.c();
        r.b(this.listeners)
            .b(b.d())
            .a(scheduler)
            .a(f, error -> logError(error));
    }

    private void logError(Throwable e) {
        LogUtils.logVerbose("AnalyticsManager", e.getMessage());
    }
}
