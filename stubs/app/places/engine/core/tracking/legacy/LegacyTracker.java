// Stand-in for the Gimbal place SDK internals (app.places.engine, not served): the tracker over the app's own place engine (location.tracking.LocationModule): its place
// events become fence entries and exits for the registered forwarders.
package app.places.engine.core.tracking.legacy;

import android.content.Context;

import app.core.internal.diagnostics.recording.DiagnosticsRecorder;
import app.location.listener.PlaceListenerRegistry;
import app.location.place.PlaceEventKey;
import app.location.status.ServiceStatus;
import app.location.store.PlaceEventStore;
import app.location.util.FaarConfig;
import app.places.engine.core.config.TrackingConfig;
import app.places.engine.core.events.StateChangeNotifier;
import app.places.engine.core.fences.FenceManager;
import app.places.engine.core.fences.geo.platform.GeofenceEvent;
import app.places.engine.core.fences.geo.platform.GeofenceMonitor;
import app.places.engine.core.tracking.Tracker;
import app.places.engine.core.tracking.TrackerEvents;
import app.places.engine.core.tracking.state.LocationStateMonitor;
import com.qsl.faar.protocol.PlaceEventType;
import location.provider.LocationProvider;
import location.tracking.LocationModule;
import system.services.SystemServices;

public class LegacyTracker implements Tracker {
    private final TrackerEvents events = new TrackerEvents();
    private final LocationStateMonitor stateMonitor = new LocationStateMonitor();
    private final LocationModule module;

    public LegacyTracker(Context context, TrackingConfig config, GeofenceMonitor monitor, FenceManager fenceManager,
            StateChangeNotifier notifier, com.gimbal.internal.persistance.e_2 cache, com.gimbal.internal.persistance.b persistence,
            com.gimbal.internal.util.b utils, DiagnosticsRecorder diagnostics, com.gimbal.internal.util.e_2 systemInfo) {
        PlaceEventStore store = new PlaceEventStore() {
            @Override
            public synchronized void add(PlaceEventKey key) {
                super.add(key);
                events.dispatch(new GeofenceEvent(
                        key.eventType == PlaceEventType.AT ? GeofenceEvent.Transition.ENTER : GeofenceEvent.Transition.EXIT,
                        String.valueOf(key.organizationPlace.getId()), String.valueOf(key.organizationPlace.getId()),
                        key.latitude, key.longitude, key.timestamp == null ? 0L : key.timestamp));
            }
        };
        module = new LocationModule(context, new FaarConfig(), store, new PlaceListenerRegistry(), new ServiceStatus(),
                cache, persistence, utils, new SystemServices(context, utils, null, persistence), systemInfo);
    }

    @Override
    public void start() {
        module.start();
        module.getManager().getActiveService().start();
    }

    @Override
    public TrackerEvents getEventDispatcher() {
        return events;
    }

    @Override
    public LocationStateMonitor getStateMonitor() {
        return stateMonitor;
    }

    @Override
    public LocationProvider getLocationProvider() {
        return module.getStore();
    }
}
