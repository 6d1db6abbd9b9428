/*
 * Builds a Visit for a given public Place, either from a place event or from the InternalPlace
 * itself. It passes arrival time, departure time and visit ID under named fields.
 */
package place.event;

import com.gimbal.android.Place;
import com.gimbal.android.Visit;
import com.gimbal.internal.location.services.InternalPlaceEvent;
import com.gimbal.internal.places.InternalPlace;
import com.gimbal.internal.util.k_2;

public final class VisitConverter {
    static final k_2<Visit> visitFields = new k_2(Visit.class);

    public static Visit fromPlaceEvent(Place place, InternalPlaceEvent evt) {
        Visit visit = new Visit();
        visitFields.b(visit, "place", place);
        visitFields.b(visit, "arrivalTimeInMillis", evt.getArrivalTimeMillis());
        visitFields.b(visit, "departureTimeInMillis", evt.getDepartureTimeMillis());
        // The visit ID comes from the place attached to the event, so the event must carry one;
        // every factory method in PlaceEventFactory sets it.
        visitFields.b(visit, "visitID", evt.getInternalPlace().getVisitID());
        return visit;
    }

    public static Visit fromPlace(Place place, InternalPlace iplace) {
        Visit visit = new Visit();
        visitFields.b(visit, "place", place);
        visitFields.b(visit, "arrivalTimeInMillis", iplace.getEntryTimeMillis());
        visitFields.b(visit, "departureTimeInMillis", iplace.getExitTimeMillis());
        visitFields.b(visit, "visitID", iplace.getVisitID());
        return visit;
    }
}
