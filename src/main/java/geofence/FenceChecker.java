/*
 * A single method gives the distance between a location fix and a place's fence as a float.
 */
package geofence;

import com.qsl.faar.protocol.Place;

import app.location.place.LocationFix;

/**
 * Measures how far a fix is from a place's fence.
 */
public interface FenceChecker {
    float distanceToPlace(Place place, LocationFix fix);
}
