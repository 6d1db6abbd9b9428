/*
 * Runs the handlers in list order for one pass, against a battery cache refreshed from the live
 * state at the start of each pass. The no-fix drain also records the pass start time and calls
 * every handler's onEnter before any onEvents, so schedule tuning happens before scanning. Both
 * drains are synchronized, so passes through one router never overlap.
 */
package location.tracking;

import app.location.place.LocationFix;
import app.location.place.PlaceEvent;
import app.location.place.PlaceEventHandler;
import app.location.place.battery.BatteryState;

import battery.BatteryStateCache;

import java.util.List;

/**
 * Runs one pass of the place handlers: a pass without a fix (the start) first lets every handler
 * tune the schedule, then asks the scan chain for a fix; a pass with a fix hands that fix on. The
 * events of the pass are added to the given list.
 */
public final class PlaceEventRouter {
    final List<PlaceEventHandler> handlers;
    final BatteryState state;
    private final ScanChain chain;
    private final LocationStats stats;
    private final BatteryStateCache cache;

    public PlaceEventRouter(List<PlaceEventHandler> handlers, ScanChain chain, LocationStats stats,
            BatteryState state, BatteryStateCache cache) {
        this.handlers = handlers;
        this.chain = chain;
        this.stats = stats;
        this.state = state;
        this.cache = cache;
    }

    public synchronized void drain(List<PlaceEvent> events) {
        cache.refresh(state);
        stats.startTime = stats.timer.now();
        for (PlaceEventHandler handler : handlers) {
            handler.onEnter(cache);
        }
        // Passing null makes the chain ask its location source for a fix when its onEvents runs;
        // beginPass must come before run.
        chain.beginPass(null);
        run(events);
    }

    public synchronized void drain(List<PlaceEvent> events, LocationFix fix) {
        cache.refresh(state);
        chain.beginPass(fix);
        run(events);
    }

    private void run(List<PlaceEvent> events) {
        for (PlaceEventHandler handler : handlers) {
            // Return values of onEvents are not used, so no handler can stop the others.
            handler.onEvents(cache, events);
        }
    }
}
