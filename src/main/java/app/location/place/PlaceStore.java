package app.location.place;

import com.qsl.faar.protocol.Place;

import java.util.List;

/**
 * Holds the known {@link Place}s.
 *
 */
public interface PlaceStore
{
    /**
     * Current set of known places.
     */
    List<Place> getPlaces();

    /**
     * @param places Replaces the existing places with these places.
     */
    void replacePlaces(List<Place> places);

    void addPlace(Place place); // Adds a new place to the existing store

    /**
     * Whether the given place is already held.
     */
    boolean hasPlace(Place place);
}
