/*
 * Turns an InternalPlace into a public Place. It copies the name, uses the UUID as the identifier,
 * and gathers the key/value attributes into one collection object before passing it under
 * "attributes".
 */
package place.event;

import org.slf4j.LoggerFactory;
import com.gimbal.android.Place;
import com.gimbal.android.g.a;
import com.gimbal.internal.places.InternalAttribute;
import com.gimbal.internal.places.InternalPlace;
import com.gimbal.internal.util.k_2;

import java.util.Iterator;
import java.util.List;

public class PlaceConverter {
    static {
        LoggerFactory.getLogger(PlaceConverter.class.getName());
    }

    static final k_2<Place> placeFields = new k_2(Place.class);

    public static Place toPlace(InternalPlace internalPlace) {
        Place place = new Place();
        // Any exception inside the try stops copying at that point, and the Place is still
        // returned with whatever fields were set before it.
        try {
            placeFields.b(place, "name", internalPlace.getName());
            placeFields.b(place, "identifier", internalPlace.getUuid());
            List list = internalPlace.getAttributes();
            // A null or empty attribute list leaves "attributes" unset rather than setting an
            // empty collection.
            if (list != null && list.size() > 0) {
                a attributes = new a();
                Iterator iterator = list.iterator();
                while (iterator.hasNext()) {
                    InternalAttribute next = (InternalAttribute) iterator.next();
                    attributes.a(next.getKey(), next.getValue());
                }
                placeFields.b(place, "attributes", attributes);
            }
        } catch (Exception e) {
        }
        return place;
    }
}
