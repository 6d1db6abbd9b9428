package app.location.place;

import location.tracking.LocationEventDispatcher;

/**
 * Performs the geofence management for the various {@link PlaceService}s.
 */
public interface GeofenceManager
{
    /**
     * Starts the geofence monitoring.
     */
    void start();

    /**
     * Feed the location fix to the geofence manager.
     *
     * @param fix
     */
    void handleFix(LocationFix fix);

    /**
     * Feed the {@link LocationEventDispatcher} to the geofence manager.
     *
     * @param fixes
     */
    void handleFixSource(LocationEventDispatcher fixes);

    /**
     * Adds a {@link PlaceService}.
     *
     * @param service
     */
    void addService(PlaceService service);

    /**
     * Stops the geofence manager.
     */
    void stop();

    /**
     * The place service currently in use.
     */
    PlaceService getActiveService();
}
