package app.location.place;

import app.location.place.tracking.TrackedPlace;

import java.util.List;

/**
 * Handles {@link PlaceEvent}s.
 *
 */
public interface PlaceEventHandler
{
    /**
     * Called when a tracked place is entered.
     */
    void onEnter(TrackedPlace place);

    /**
     * Called when a tracked place is exited.
     */
    void onExit(TrackedPlace place);

    /**
     * Receives the latest events for a place and returns a boolean result.
     */
    boolean onEvents(TrackedPlace place, List<PlaceEvent> lastEvents);
}
