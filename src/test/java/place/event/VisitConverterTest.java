/*
 * Covers three conversions: an InternalPlace into the SDK Place, a departure event into a Visit,
 * and place events into OrganizationPlaceEvent. The place helper sets entry 1000 and exit 5000, so
 * each output time traces back to one of them.
 */
package place.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.gimbal.android.Place;
import com.gimbal.android.Visit;
import com.gimbal.internal.location.services.InternalPlaceEvent;
import com.gimbal.internal.places.InternalAttribute;
import com.gimbal.internal.places.InternalPlace;
import com.qsl.faar.protocol.OrganizationPlaceEvent;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class VisitConverterTest {
    private static InternalPlace place() {
        // Numeric id 7 and identifier uuid-7 are distinct, so the asserts show that the Place
        // identifier comes from the uuid while the organization event's place id comes from the
        // numeric id.
        InternalPlace place = new InternalPlace(7L, "uuid-7", "Hall A", Arrays.asList(new InternalAttribute("zone", "north")));
        place.setVisitID("visit-1");
        place.setEntryTimeMillis(1_000L);
        place.setExitTimeMillis(5_000L);
        return place;
    }

    @Test
    public void internalPlaceBecomesSdkPlaceWithUuidAndAttributes() {
        Place converted = PlaceConverter.toPlace(place());
        assertEquals("Hall A", converted.getName());
        assertEquals("uuid-7", converted.getIdentifier());
        assertEquals("north", converted.getAttributes().getValue("zone"));
        // An empty attribute list yields null attributes, not an empty set.
        assertNull(PlaceConverter.toPlace(new InternalPlace(1L, "u", "n", Collections.emptyList())).getAttributes());
    }

    @Test
    public void departureEventBecomesVisitAndLeftOrganizationEvent() {
        InternalPlace internal = place();
        InternalPlaceEvent departure = PlaceEventFactory.createDepartureEventAtFence(internal,
                InternalPlaceEvent.InternalPlaceEventFenceType.GEOFENCE, "fence-1", 1.5, 2.5);
        // The Visit takes its id from the place's visit ID, and its arrival and departure from the
        // entry and exit times.
        Visit visit = VisitConverter.fromPlaceEvent(PlaceConverter.toPlace(internal), departure);
        assertEquals("visit-1", visit.getVisitID());
        assertEquals(1_000L, visit.getArrivalTimeInMillis());
        assertEquals(5_000L, visit.getDepartureTimeInMillis());

        // A departure maps to LEFT, stamped with the exit time 5000.
        OrganizationPlaceEvent left = PlaceEventFactory.toOrganizationPlaceEvent(departure, 3L);
        assertEquals("LEFT", left.getType());
        assertEquals(Long.valueOf(5_000L), left.getTime());
        assertEquals(Long.valueOf(7L), left.getPlaceId());
        OrganizationPlaceEvent at = PlaceEventFactory.toOrganizationPlaceEvent(PlaceEventFactory.createArrivalEvent(internal), 3L);
        assertEquals("AT", at.getType());
        // An arrival maps to AT, stamped with the entry time 1000.
        assertEquals(Long.valueOf(1_000L), at.getTime());
    }
}
