/*
 * Contract for reading all stored events: the full stream, a sorted and sectioned view for a
 * SortType, lookups by id, and a boolean check.
 */
package app.eventsort;

import app.events.Event;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.flowables.GroupedFlowable;

public interface EventQuery {
    Flowable<Event> getAllEvents();

    Flowable<GroupedFlowable<SectionKey, Event>> getSectionedEvents(SortType sortType);

    Maybe<Event> findById(String id);

    Flowable<Event> findAllById(String id);

    Single<Boolean> hasEvents();
}
