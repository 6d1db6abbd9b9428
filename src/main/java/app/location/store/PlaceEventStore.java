/*
 * Turns each PlaceEventKey into an OrganizationPlaceEvent and keeps only the newest one per place
 * id, ready to hand out as a list.
 */
package app.location.store;

import app.location.place.PlaceEventKey;

import com.qsl.faar.protocol.OrganizationPlaceEvent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The place events the engine produced: the latest one of each place tells whether the device
 * is at it.
 */
public class PlaceEventStore {
    private final Map<Long, OrganizationPlaceEvent> latestByPlace = new LinkedHashMap<>();

    public synchronized void add(PlaceEventKey key) {
        OrganizationPlaceEvent event = new OrganizationPlaceEvent();
        event.setOrganizationId(key.id);
        event.setPlaceId(key.organizationPlace.getId());
        event.setType(key.eventType.name());
        event.setTime(key.timestamp);
        event.setLatitude(key.latitude);
        event.setLongitude(key.longitude);
        // Replacing an existing key keeps its first position in the LinkedHashMap. So adds for
        // places 5, 7 and then 5 again list 5's newer event first, then 7.
        latestByPlace.put(event.getPlaceId(), event);
    }

    public synchronized List<OrganizationPlaceEvent> getPlaceEvents() {
        return new ArrayList<>(latestByPlace.values());
    }
}
