/*
 * Contract for the event feed: a flat sorted stream, the same stream split into keyed sections for
 * a SortType, and a boolean check.
 */
package app.eventsort;

import app.events.Event;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.flowables.GroupedFlowable;

public interface EventFeed {
    Flowable<Event> getUpcomingEvents();

    Flowable<GroupedFlowable<SectionKey, Event>> getSectionedUpcomingEvents(SortType sortType);

    Single<Boolean> hasEvents();
}
