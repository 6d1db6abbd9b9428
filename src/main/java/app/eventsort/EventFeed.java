package app.eventsort;

import app.events.Event;

import f.a.h0.b;
import f.a.h_2;

/**
 * Events still ahead of the current time, either flat or grouped into sections.
 */
public interface EventFeed {
    h_2<Event> getUpcomingEvents();

    h_2<b<SectionKey, Event>> getSectionedUpcomingEvents(SortType sortType);

    f.a.z<Boolean> hasEvents();
}
