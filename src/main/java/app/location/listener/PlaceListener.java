/*
 * forwardPlaces receives the registry's snapshot copy, so an implementation may keep the list.
 */
package app.location.listener;

import com.qsl.faar.protocol.OrganizationPlace;

import java.util.List;

/**
 * Told when the place definitions change.
 */
public interface PlaceListener {

    void forwardPlaces(List<OrganizationPlace> places);
}
