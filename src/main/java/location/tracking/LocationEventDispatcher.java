/*
 * Turns place events into keyed records for the place event store. Only events whose place is an
 * OrganizationPlace are recorded, keyed by organization id, and the event type, time and
 * coordinates are copied over. Events for any other kind of place are dropped without notice.
 */
package location.tracking;

import com.qsl.faar.protocol.OrganizationPlace;
import com.qsl.faar.protocol.Place;

import app.location.place.PlaceEvent;
import app.location.place.PlaceEventKey;
import app.location.store.PlaceEventStore;
import app.common.ClassLoaderInit;

public class LocationEventDispatcher {

    private final PlaceEventStore eventSink;

    public LocationEventDispatcher(PlaceEventStore placeEventStore) {
        this.eventSink = placeEventStore;
    }

    public final void dispatch(PlaceEvent event) {
        String.format("Location Event : %s", event.toString());
        Place place = event.place;

        if(place instanceof OrganizationPlace) {
            OrganizationPlace organizationPlace = (OrganizationPlace) place;
            // Each dispatched event gets a new key object, so two events for the same organization
            // add two separate entries to the store.
            PlaceEventKey key = new PlaceEventKey();
            key.id = organizationPlace.getOrganizationId();
            key.eventType = event.type;
            key.organizationPlace = organizationPlace;

            key.timestamp = event.time;
            key.latitude = event.latitude;
            key.longitude = event.longitude;

            this.eventSink.add(key);
        }
    }

    static {
        // Runs once, when the class is initialized.
        ClassLoaderInit.init(LocationEventDispatcher.class.getName());
    }
}
