package app.location.place;

import app.location.place.fix.FixProvider;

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
     * Feed the {@link FixProvider} to the geofence manager.
     *
     * @param fixes
     */
    void handleFixSource(FixProvider fixes);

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
