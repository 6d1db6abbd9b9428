/*
 * Adapts the PlaceEventRouter to GeofenceManager. start and handleFix ask the router to fill a new
 * list of place events, with no fix or with the given fix, and pass each event to the
 * LocationEventDispatcher. stop calls onExit on every router handler from last to first, passing
 * the router's state. The dispatcher must be set through handleFixSource before start or handleFix
 * yield events. The active PlaceService is only stored here and returned on request.
 */
package location.tracking;

import app.location.place.GeofenceManager;
import app.location.place.LocationFix;
import app.location.place.PlaceEvent;
import app.location.place.PlaceService;

import java.util.ArrayList;
import java.util.List;

public final class LocationPipeline implements GeofenceManager {
    private final PlaceEventRouter processor;
    private LocationEventDispatcher listener;
    private PlaceService state;

    public LocationPipeline(PlaceEventRouter placeEventRouter) {
        this.processor = placeEventRouter;
    }

    @Override
    public final void handleFixSource(LocationEventDispatcher locationEventDispatcher) {
        this.listener = locationEventDispatcher;
    }

    @Override
    public final void stop() {
        PlaceEventRouter router = this.processor;
        // The reverse walk means the handler added last exits first; with LocationModule's list,
        // the scan chain exits before the place navigator.
        for (int size = router.handlers.size() - 1; size >= 0; size--) {
            router.handlers.get(size).onExit(router.state);
        }
    }

    @Override
    public final PlaceService getActiveService() {
        return this.state;
    }

    @Override
    public final void addService(PlaceService placeService) {
        this.state = placeService;
    }

    @Override
    public final void start() {
        List<PlaceEvent> events = new ArrayList<>();
        // drain fills the list passed to it, so an empty list after the call means there is
        // nothing to dispatch.
        this.processor.drain(events);
        if (!events.isEmpty()) {
            for (PlaceEvent event : events) {
                this.listener.dispatch(event);
            }
        }
    }

    @Override
    public final void handleFix(LocationFix locationFix) {
        List<PlaceEvent> events = new ArrayList<>();
        // Events come from the router in its order and are dispatched in that same order.
        this.processor.drain(events, locationFix);
        if (!events.isEmpty()) {
            for (PlaceEvent event : events) {
                this.listener.dispatch(event);
            }
        }
    }
}
