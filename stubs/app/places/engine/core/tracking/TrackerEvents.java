// Stand-in for the Gimbal place SDK internals (app.places.engine, not served): hands a tracker's fence entries and exits to the registered forwarders.
package app.places.engine.core.tracking;

import app.places.engine.core.fences.geo.platform.GeofenceEvent;
import app.places.engine.core.tracking.legacy.GeofenceEventForwarder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TrackerEvents {
    private final List<GeofenceEventForwarder> forwarders = new CopyOnWriteArrayList<>();

    public void register(GeofenceEventForwarder forwarder) {
        forwarders.add(forwarder);
    }

    public void dispatch(GeofenceEvent event) {
        for (GeofenceEventForwarder forwarder : forwarders) {
            forwarder.forward(event);
        }
    }
}
