// Stand-in for the Gimbal place SDK internals (app.places.engine, not served): keeps the newest fix of its location provider and hands the stored places to its place
// listeners; no place bubbles are fetched from a server: a test feeds them (placesFetched).
package app.places.engine.core.fences;

import app.location.listener.PlaceListener;
import app.location.place.FixListener;
import app.location.place.LocationFix;
import app.places.engine.core.config.FenceRules;
import app.places.engine.core.tracking.distance.DistanceCalculator;
import location.provider.LocationProvider;

import com.qsl.faar.protocol.OrganizationPlace;
import com.qsl.faar.protocol.PlaceBubble;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DefaultFenceManager implements FenceManager, FixListener {
    private final FenceStore store;
    public LocationProvider locationProvider;
    private final List<PlaceListener> listeners = new CopyOnWriteArrayList<>();
    private volatile LocationFix lastFix;

    public DefaultFenceManager(com.gimbal.internal.rest.context.f_2 restConfig, FenceStore store, FencePreferences preferences,
            com.gimbal.internal.persistance.b geofenceConfig, DistanceCalculator distanceCalculator,
            com.gimbal.internal.rest.context.j_2<PlaceBubble> bubbleClient, com.qsl.faar.service.cache.privateapi.a placeCache,
            FenceRules rules) {
        this.store = store;
    }

    @Override
    public void onFix(LocationFix fix) {
        lastFix = fix;
    }

    @Override
    public void setPlaceListener(PlaceListener listener) {
        listeners.add(listener);
        listener.forwardPlaces(new ArrayList<OrganizationPlace>(store.places));
    }

    /** Feeds the places the SDK's server would send; every place listener gets them. */
    public void placesFetched(List<OrganizationPlace> places) {
        store.places.clear();
        store.places.addAll(places);
        for (PlaceListener listener : listeners) {
            listener.forwardPlaces(new ArrayList<OrganizationPlace>(places));
        }
    }
}
