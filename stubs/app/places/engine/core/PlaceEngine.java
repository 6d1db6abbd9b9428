// Stand-in for the Gimbal place SDK internals (app.places.engine, not served): the place engine's parts, as app/events2/SdkInitializer wires them.
package app.places.engine.core;

import android.content.Context;

import app.places.engine.core.config.TrackingConfig;
import app.places.engine.core.events.StateChangeNotifier;
import app.places.engine.core.fences.FenceManager;
import app.places.engine.core.fences.geo.platform.GeofenceMonitor;
import app.places.engine.core.tracking.Tracker;
import app.places.engine.core.tracking.state.LocationStateStore;
import app.places.engine.core.tracking.state.TrackingStateManager;
import app.places.engine.monitor.PlaceMonitor;
import app.places.engine.monitor.PlaceMonitorScheduler;
import location.provider.LocationProvider;

public final class PlaceEngine {
    public static Context context;
    public static PlaceEngine instance;

    public final com.qsl.faar.service.cache.privateapi.a placeCache = new com.qsl.faar.service.cache.privateapi.a();
    public final TrackingConfig trackingConfig = new TrackingConfig();
    public FenceManager fenceManager;
    public GeofenceMonitor geofenceMonitor;
    public LocationStateStore stateStore;
    public StateChangeNotifier stateNotifier;
    public Tracker tracker;
    public TrackingStateManager trackingState;
    public LocationProvider locationProvider;
    public PlaceMonitor placeMonitor;
    public PlaceMonitorScheduler monitorScheduler;
}
