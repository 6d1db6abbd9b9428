/*
 * Saves a batch of place events and reports completion through the callback instead of a return
 * value, so an implementation may finish later.
 */
package place.job;

import app.events2.bridge.async.CompletionCallback;

import com.gimbal.internal.location.services.InternalPlaceEvent;

import java.util.List;

/**
 * Keeps place events to be sent on; save reports its end to the callback.
 */
public interface PlaceEventStore {

    void save(List<InternalPlaceEvent> events, CompletionCallback<Void> callback);
}
