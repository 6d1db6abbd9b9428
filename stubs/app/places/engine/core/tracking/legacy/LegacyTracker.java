// Stand-in for the Gimbal place SDK internals (app.places.engine, not served): the tracker over the app's own place engine (location.tracking.LocationModule): its place
// events become fence entries and exits for the registered forwarders, and visits for the PlaceManager's listeners (through the app's converters in place/event);
// the fence manager's places are the ones it watches.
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
import com.gimbal.android.PlaceManager;
import com.gimbal.internal.location.services.InternalPlaceEvent;
import com.gimbal.internal.places.InternalPlace;
import com.qsl.faar.protocol.PlaceEventType;
import location.provider.LocationProvider;
import location.tracking.LocationModule;
import place.event.PlaceConverter;
import place.event.PlaceEventFactory;
import place.event.VisitConverter;
import system.services.SystemServices;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class LegacyTracker implements Tracker {
    private final TrackerEvents events = new TrackerEvents();
    private final LocationStateMonitor stateMonitor = new LocationStateMonitor();
    private final LocationModule module;
    private final Map<Long, InternalPlace> visits = new ConcurrentHashMap<>();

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
                reportVisit(key);
            }
        };
        PlaceListenerRegistry places = new PlaceListenerRegistry();
        module = new LocationModule(context, new FaarConfig(), store, places, new ServiceStatus(),
                cache, persistence, utils, new SystemServices(context, utils, null, persistence), systemInfo);
        fenceManager.setPlaceListener(places::setPlaces);
    }

    private void reportVisit(PlaceEventKey key) {
        Long id = key.organizationPlace.getId();
        long time = key.timestamp == null ? System.currentTimeMillis() : key.timestamp;
        String fenceId = String.valueOf(id);
        if (key.eventType == PlaceEventType.AT) {
            InternalPlace place = new InternalPlace(id, fenceId, key.organizationPlace.getName(), Collections.emptyList());
            place.setVisitID(UUID.randomUUID().toString());
            place.setEntryTimeMillis(time);
            visits.put(id, place);
            InternalPlaceEvent event = PlaceEventFactory.createArrivalEventAtFence(place,
                    InternalPlaceEvent.InternalPlaceEventFenceType.GEOFENCE, fenceId, key.latitude, key.longitude);
            PlaceManager.getInstance().visitStarted(VisitConverter.fromPlaceEvent(PlaceConverter.toPlace(place), event));
        } else {
            InternalPlace place = visits.remove(id);
            if (place != null) {
                place.setExitTimeMillis(time);
                InternalPlaceEvent event = PlaceEventFactory.createDepartureEventAtFence(place,
                        InternalPlaceEvent.InternalPlaceEventFenceType.GEOFENCE, fenceId, key.latitude, key.longitude);
                PlaceManager.getInstance().visitEnded(VisitConverter.fromPlaceEvent(PlaceConverter.toPlace(place), event));
            }
        }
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
