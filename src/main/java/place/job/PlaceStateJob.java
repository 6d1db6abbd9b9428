/*
 * A job set up with a one-month period (30 days in milliseconds). It creates an arrival event for
 * each place that has no domain and is at any fence, saves them to the store, and blocks until
 * saving completes. It registers itself with persistence.a under the permission key, and its
 * a(key, value) callback calls o() when that key arrives with true. j() returns super.j() only
 * while persistence.d() is true.
 */
package place.job;

import app.events2.bridge.async.CompletionCallback;
import place.event.PlaceEventFactory;
import com.gimbal.android.jobs.c_2;
import com.gimbal.android.util.b;
import com.gimbal.android.util.d_2;
import com.gimbal.internal.location.services.InternalPlaceEvent;
import com.gimbal.internal.persistance.e_2;
import com.gimbal.internal.persistance.l_2;
import com.gimbal.internal.places.InternalPlace;

import java.util.ArrayList;
import java.util.List;

public final class PlaceStateJob extends c_2 implements l_2 {
    private PlaceEventStore store;
    private com.gimbal.internal.location.services.a placeService;
    private e_2 persistence;
    private static final String PLACE_STATE_AGGREGATION_PERMISSION = "Place_State_Aggregate_Permission";


    public PlaceStateJob(b context, d_2 clock, com.gimbal.internal.location.services.a placeService, PlaceEventStore store, e_2 persistence) {
        // 1 month
        super(context, clock, "PlaceStateJob", 30L * 24 * 60 * 60 * 1000);

        this.store = store;
        this.placeService = placeService;
        this.persistence = persistence;
        persistence.a(this, PLACE_STATE_AGGREGATION_PERMISSION);
    }

    @Override
    public final void a(String key, Object value) {
        if (PLACE_STATE_AGGREGATION_PERMISSION.equals(key)) {
            // A null value or false does nothing, and only a true Boolean triggers o(). A value of
            // another type would throw ClassCastException at the cast.
            if (value != null && (Boolean)value) {
                o();
            }
        }
    }

    @Override
    public final long j() {
        if (persistence.d()) {
            return super.j();
        }
        return Long.MAX_VALUE / 2;
    }

    @Override
    public final void s() throws Exception {
        com.gimbal.internal.location.services.a placeService = this.placeService;

        List<InternalPlaceEvent> events = new ArrayList<InternalPlaceEvent>();

        for(InternalPlace place : placeService.a_4.e()) {
            // Places with a domain, or not at any fence, are skipped. An empty list still reaches
            // store.save.
            if (place.getDomain() == null && place.isAtAnyFence()) {
                events.add(PlaceEventFactory.createArrivalEvent(place));
            }
        }

        CompletionCallback<Void> callback = new CompletionCallback<Void>();
        store.save(events, callback);
        // Blocks s() until the store reports completion, so the job does not return before the
        // events are saved.
        callback.await();
    }


}
