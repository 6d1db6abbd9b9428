package app.eventsort;

import app.events.Event;

import f.a.h0.b;
import f.a.h_2;
import f.a.m_2;

/**
 * Read access to stored events, either flat, sectioned by sort type, or looked up by id.
 */
public interface EventQuery {
    h_2<Event> getAllEvents();

    h_2<b<SectionKey, Event>> getSectionedEvents(SortType sortType);

    m_2<Event> findById(String str);

    h_2<Event> findAllById(String str);

    f.a.z<Boolean> hasEvents();
}
