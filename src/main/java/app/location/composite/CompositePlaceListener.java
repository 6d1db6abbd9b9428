/*
 * Passes each place list to every listener given at construction, in the order they were passed,
 * and hands the same list object to each one.
 */
package app.location.composite;

import app.location.listener.PlaceListener;

import com.qsl.faar.protocol.OrganizationPlace;

import java.util.ArrayList;
import java.util.List;

public final class CompositePlaceListener  implements PlaceListener
{

    private final List<PlaceListener> listeners = new ArrayList<>();

    public CompositePlaceListener(final PlaceListener... listeners)
    {
        for (final PlaceListener l : listeners)
        {
            this.listeners.add(l);
        }
    }

    @Override
    public void forwardPlaces(final List<OrganizationPlace> places)
    {
        for (final PlaceListener l : listeners)
        {
            // An exception from one listener stops delivery to the listeners after it.
            l.forwardPlaces(places);
        }
    }

}
