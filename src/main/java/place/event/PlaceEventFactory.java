/*
 * Builds place arrival and departure events from an InternalPlace and converts them to the
 * OrganizationPlaceEvent protocol form. Arrival events carry only the entry time. The fence
 * variants add fence type, fence id and coordinates, and departure events carry both entry and
 * exit times. toOrganizationPlaceEvent reads back the event type set here to pick the outgoing
 * type string and time.
 */
package place.event;

import com.gimbal.internal.location.services.InternalPlaceEvent;
import com.gimbal.internal.places.InternalPlace;
import com.qsl.faar.protocol.OrganizationPlaceEvent;

public final class PlaceEventFactory {
    public static InternalPlaceEvent createArrivalEventAtFence(InternalPlace place, InternalPlaceEvent.InternalPlaceEventFenceType fenceType, String fenceId, double latitude,
                                                               double longitude) {
        // Reuses the plain arrival event, so both arrival variants fill the place fields the same
        // way, and then adds the fence details.
        InternalPlaceEvent pEvent = createArrivalEvent(place);
        pEvent.setFenceType(fenceType);
        pEvent.setFenceId(fenceId);
        pEvent.setLatitude(latitude);
        pEvent.setLongitude(longitude);
        return pEvent;
    }

    public static InternalPlaceEvent createDepartureEventAtFence(InternalPlace place, InternalPlaceEvent.InternalPlaceEventFenceType fenceType, String fenceId, double latitude,
                                                                 double longitude) {
        // Built here rather than from createArrivalEvent because it needs DEPART_EVENT and the
        // exit time. The entry time is still kept, so the event records the whole stay.
        InternalPlaceEvent pEvent = new InternalPlaceEvent();
        pEvent.setArrivalTimeMillis(place.getEntryTimeMillis());
        pEvent.setDepartureTimeMillis(place.getExitTimeMillis());
        pEvent.setEventType(InternalPlaceEvent.InternalPlaceEventType.DEPART_EVENT);
        pEvent.setPlaceUuid(place.getUuid());
        pEvent.setPlaceId(place.getId());
        pEvent.setFenceType(fenceType);
        pEvent.setFenceId(fenceId);
        pEvent.setLatitude(latitude);
        pEvent.setLongitude(longitude);
        pEvent.setInternalPlace(place);
        return pEvent;
    }

    public static InternalPlaceEvent createArrivalEvent(InternalPlace place) {
        InternalPlaceEvent pEvent = new InternalPlaceEvent();
        pEvent.setArrivalTimeMillis(place.getEntryTimeMillis());
        pEvent.setEventType(com.gimbal.internal.location.services.InternalPlaceEvent.InternalPlaceEventType.ARRIVE_EVENT);
        pEvent.setPlaceUuid(place.getUuid());
        pEvent.setPlaceId(place.getId());
        pEvent.setInternalPlace(place);
        return pEvent;
    }

    public static OrganizationPlaceEvent toOrganizationPlaceEvent(InternalPlaceEvent event, Long organizationId) {
        OrganizationPlaceEvent evt = new OrganizationPlaceEvent();
        evt.setOrganizationId(organizationId);
        evt.setPlaceId(event.getPlaceId());
        evt.setLatitude(event.getLatitude());
        evt.setLongitude(event.getLongitude());

        // Any type other than ARRIVE_EVENT, including DEPART_EVENT, is sent as LEFT with the
        // departure time. An event from createArrivalEvent goes out as AT with its entry time.
        // getEventType() must not return null here.
        if (event.getEventType().equals(InternalPlaceEvent.InternalPlaceEventType.ARRIVE_EVENT)) {
            evt.setType("AT");
            evt.setTime(event.getArrivalTimeMillis());
        } else {
            evt.setType("LEFT");
            evt.setTime(event.getDepartureTimeMillis());
        }
        return evt;
    }
}
