/*
 * Stores the current place list and fans out each replacement: listeners first receive a copy,
 * then each registered PlaceService refreshes.
 */
package app.location.listener;

import app.location.place.PlaceService;

import com.qsl.faar.protocol.OrganizationPlace;
import com.qsl.faar.protocol.Place;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the place definitions the engine watches, and tells its place listeners and services
 * when they change.
 */
public class PlaceListenerRegistry {
    /**
     * Copy-on-write lists let setPlaces iterate while other threads register, without locking.
     */
    private final List<OrganizationPlace> places = new CopyOnWriteArrayList<>();
    private final List<PlaceListener> listeners = new CopyOnWriteArrayList<>();
    private final List<PlaceService> services = new CopyOnWriteArrayList<>();

    public void register(PlaceListener listener) {
        // Duplicates are kept, so a listener registered twice is called twice.
        listeners.add(listener);
    }

    public void register(PlaceService service) {
        services.add(service);
    }

    public List<Place> getPlaces() {
        // Returns a fresh copy, so changes to it do not reach the registry.
        return new ArrayList<Place>(places);
    }

    /**
     * Replaces the place definitions; listeners get the new list and services re-apply their
     * state.
     */
    public void setPlaces(List<OrganizationPlace> newPlaces) {
        places.clear();
        // A null list leaves the registry empty, and listeners then get an empty list.
        if (newPlaces != null) {
            places.addAll(newPlaces);
        }
        List<OrganizationPlace> current = new ArrayList<>(places);
        for (PlaceListener listener : listeners) {
            listener.forwardPlaces(current);
        }
        for (PlaceService service : services) {
            service.refresh();
        }
    }
}
