package app.location.place;

import app.core.component.ServiceComponent;
import location.provider.LocationProvider;

/**
 * Gives access to the place store, the geofence manager and the fix source.
 */
public interface ServiceContext extends ServiceComponent
{
    /**
     * Store of the known places.
     */
    LocationProvider getStore();

    /**
     * Manager that runs geofencing for the place services.
     */
    GeofenceManager getManager();

    /**
     * Provides the fix source.
     */
    FixSource getFixSource();
}
