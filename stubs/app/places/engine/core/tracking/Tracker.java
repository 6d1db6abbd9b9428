// Stand-in for the Gimbal place SDK internals (app.places.engine, not served): a location tracker: it runs the place engine and hands out its location provider.
package app.places.engine.core.tracking;

import app.places.engine.core.tracking.state.LocationStateMonitor;
import location.provider.LocationProvider;

public interface Tracker {
    void start();

    TrackerEvents getEventDispatcher();

    LocationStateMonitor getStateMonitor();

    LocationProvider getLocationProvider();
}
