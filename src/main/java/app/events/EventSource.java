/*
 * Declares streams for getting events and getting cached events, and a cache clear.
 */
package app.events;

import io.reactivex.Flowable;
import io.reactivex.Single;

public interface EventSource {
    Flowable<Event> getEvents();

    Single<Boolean> clearCache();

    Flowable<Event> getCachedEvents();
}
