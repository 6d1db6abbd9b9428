/*
 * Holds a set of AnalyticsListener backends and sends each call to all of them through RxJava.
 * start and stop always run on the io scheduler. Every other call goes through dispatch, which
 * returns at once when the settings say analytics is disabled. If a listener throws, the error is
 * logged and the remaining listeners are skipped for that call.
 */
package analytics2;

import analytics.AnalyticsComponent;
import app.attendee.sync.SessionStore;

import com.selbero.azimov.util.LogUtils;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps track of different analytics listeners that listen to events being tracked.
 */
public class AnalyticsManager {
    private final AnalyticsComponent component;
    /**
     * A HashSet, so an equal listener added twice is kept once, and calls are not guaranteed to
     * follow registration order.
     */
    private Set<AnalyticsListener> listeners = new HashSet<>();

    public AnalyticsManager(AnalyticsComponent component) {
        this.component = component;
    }

    public void addListener(AnalyticsListener listener) {
        this.listeners.add(listener);
    }

    /**
     * Unlike dispatch, this is not gated by the enabled setting, so listeners start even when
     * analytics is disabled.
     */
    public void start() {
        Observable.fromIterable(listeners).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(AnalyticsListener::start, error -> logError(error));
    }

    public void flush() {
        dispatch(AnalyticsListener::flush, false);
    }

    public void stop() {
        Observable.fromIterable(listeners).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(AnalyticsListener::stop, error -> logError(error));
    }

    /**
     * Delivers to onAlias, which in the Segment listener sends an identify call.
     */
    public void identify(SessionStore user) {
        dispatch(listener -> listener.onAlias(user), false);
    }

    public void trackEvent(Identity identity) {
        dispatch(listener -> listener.onTrack(identity), false);
    }

    public void page(Event event) {
        dispatch(listener -> listener.onPage(event), false);
    }

    public void screen(Screen screen) {
        dispatch(listener -> listener.onScreen(screen), true);
    }

    /**
     * Delivers to onIdentify, which in the Segment listener sends an alias call.
     */
    public void screen(SessionStore user) {
        dispatch(listener -> listener.onIdentify(user), false);
    }

    /**
     * Only screen passes immediate, which delivers on the Android main thread. The other calls use
     * trampoline, which runs each listener on the new thread the subscription started on. Either
     * way, the caller is not blocked.
     */
    private void dispatch(Consumer<AnalyticsListener> f, boolean immediate) {
        if (!this.component.getSettings().isEnabled()) return;

        Scheduler scheduler = immediate ? AndroidSchedulers.mainThread() : Schedulers.trampoline();
        Observable.fromIterable(this.listeners)
            .subscribeOn(Schedulers.newThread())
            .observeOn(scheduler)
            .subscribe(f, error -> logError(error));
    }

    /**
     * Logs only the message, at verbose level; the stack trace is dropped.
     */
    private void logError(Throwable e) {
        LogUtils.logVerbose("AnalyticsManager", e.getMessage());
    }
}
